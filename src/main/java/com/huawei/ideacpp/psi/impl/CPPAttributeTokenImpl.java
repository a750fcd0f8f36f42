/*
 * Attribute token node backed directly by its AST node, with no accessors of its own.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPAttributeToken;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import org.jetbrains.annotations.NotNull;

public class CPPAttributeTokenImpl extends ASTWrapperPsiElement implements CPPAttributeToken {
    public CPPAttributeTokenImpl(@NotNull ASTNode node) {
        super(node);
    }
}
