/*
 * Implements a multiply-assignment expression that only wraps its syntax-tree node and defines no
 * accessors of its own.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPMultiplyAssignExpression;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import org.jetbrains.annotations.NotNull;

public class CPPMultiplyAssignExpressionImpl extends ASTWrapperPsiElement implements CPPMultiplyAssignExpression {
    public CPPMultiplyAssignExpressionImpl(@NotNull ASTNode node) {
        super(node);
    }
}
