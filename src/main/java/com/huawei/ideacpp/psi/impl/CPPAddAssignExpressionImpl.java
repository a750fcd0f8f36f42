/*
 * Add-assign expression node backed directly by its AST node; it exposes no child accessors of its
 * own.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPAddAssignExpression;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import org.jetbrains.annotations.NotNull;

public class CPPAddAssignExpressionImpl extends ASTWrapperPsiElement implements CPPAddAssignExpression {
    public CPPAddAssignExpressionImpl(@NotNull ASTNode node) {
        super(node);
    }
}
