package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.psi.CPPSimpleDeclaration;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;

public abstract class CPPSimpleDeclarationMixin extends ASTWrapperPsiElement implements CPPSimpleDeclaration {
    public CPPSimpleDeclarationMixin(@NotNull ASTNode node) {
        super(node);
    }
}
