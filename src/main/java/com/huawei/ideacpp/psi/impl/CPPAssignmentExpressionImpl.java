/*
 * Assignment expression node backed directly by its AST node, with no accessors of its own.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPAssignmentExpression;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import org.jetbrains.annotations.NotNull;

public class CPPAssignmentExpressionImpl extends ASTWrapperPsiElement implements CPPAssignmentExpression {
    public CPPAssignmentExpressionImpl(@NotNull ASTNode node) {
        super(node);
    }
}
