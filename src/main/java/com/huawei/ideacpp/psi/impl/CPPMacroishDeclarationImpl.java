/*
 * Implements a macro-like declaration that only wraps its syntax-tree node and defines no
 * accessors of its own.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPMacroishDeclaration;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import org.jetbrains.annotations.NotNull;

public class CPPMacroishDeclarationImpl extends ASTWrapperPsiElement implements CPPMacroishDeclaration {
    public CPPMacroishDeclarationImpl(@NotNull ASTNode node) {
        super(node);
    }
}
