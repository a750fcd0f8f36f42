package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPExplicitSpecialization;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import org.jetbrains.annotations.NotNull;

/**
 * Wraps an explicit specialization node in the generic ASTWrapperPsiElement; it has no typed
 * accessors beyond the wrapper itself.
 */
public class CPPExplicitSpecializationImpl extends ASTWrapperPsiElement implements CPPExplicitSpecialization {
    public CPPExplicitSpecializationImpl(@NotNull ASTNode node) {
        super(node);
    }
}
