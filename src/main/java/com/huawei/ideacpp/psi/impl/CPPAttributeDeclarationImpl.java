/*
 * Attribute declaration node backed directly by its AST node, with no accessors of its own.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPAttributeDeclaration;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import org.jetbrains.annotations.NotNull;

public class CPPAttributeDeclarationImpl extends ASTWrapperPsiElement implements CPPAttributeDeclaration {
    public CPPAttributeDeclarationImpl(@NotNull ASTNode node) {
        super(node);
    }
}
