package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPExplicitInstantiation;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import org.jetbrains.annotations.NotNull;

/**
 * Wraps an explicit instantiation node in the generic ASTWrapperPsiElement; it has no typed
 * accessors beyond the wrapper itself.
 */
public class CPPExplicitInstantiationImpl extends ASTWrapperPsiElement implements CPPExplicitInstantiation {
    public CPPExplicitInstantiationImpl(@NotNull ASTNode node) {
        super(node);
    }
}
