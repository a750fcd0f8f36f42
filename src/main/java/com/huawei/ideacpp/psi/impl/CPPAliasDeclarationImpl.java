/*
 * Alias declaration node backed directly by its AST node, with no accessors of its own.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPAliasDeclaration;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import org.jetbrains.annotations.NotNull;

public class CPPAliasDeclarationImpl extends ASTWrapperPsiElement implements CPPAliasDeclaration {
    public CPPAliasDeclarationImpl(@NotNull ASTNode node) {
        super(node);
    }
}
