/*
 * Plain wrapper for a noexcept specification node; it adds nothing to ASTWrapperPsiElement, so its
 * parts are reached through the generic tree methods.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPNoexceptSpecification;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import org.jetbrains.annotations.NotNull;

public class CPPNoexceptSpecificationImpl extends ASTWrapperPsiElement implements CPPNoexceptSpecification {
    public CPPNoexceptSpecificationImpl(@NotNull ASTNode node) {
        super(node);
    }
}
