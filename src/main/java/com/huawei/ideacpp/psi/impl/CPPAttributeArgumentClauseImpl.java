/*
 * Attribute argument clause node backed directly by its AST node, with no accessors of its own.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPAttributeArgumentClause;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import org.jetbrains.annotations.NotNull;

public class CPPAttributeArgumentClauseImpl extends ASTWrapperPsiElement implements CPPAttributeArgumentClause {
    public CPPAttributeArgumentClauseImpl(@NotNull ASTNode node) {
        super(node);
    }
}
