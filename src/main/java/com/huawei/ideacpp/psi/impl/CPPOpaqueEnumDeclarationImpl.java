/*
 * Plain wrapper for an opaque enum declaration node; it adds nothing to ASTWrapperPsiElement, so
 * its parts are reached through generic tree methods.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPOpaqueEnumDeclaration;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import org.jetbrains.annotations.NotNull;

public class CPPOpaqueEnumDeclarationImpl extends ASTWrapperPsiElement implements CPPOpaqueEnumDeclaration {
    public CPPOpaqueEnumDeclarationImpl(@NotNull ASTNode node) {
        super(node);
    }
}
