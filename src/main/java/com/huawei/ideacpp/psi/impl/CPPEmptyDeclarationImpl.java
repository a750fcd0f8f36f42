/*
 * Wraps an empty declaration node in the generic ASTWrapperPsiElement and adds no accessors of its
 * own.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPEmptyDeclaration;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import org.jetbrains.annotations.NotNull;

public class CPPEmptyDeclarationImpl extends ASTWrapperPsiElement implements CPPEmptyDeclaration {
    public CPPEmptyDeclarationImpl(@NotNull ASTNode node) {
        super(node);
    }
}
