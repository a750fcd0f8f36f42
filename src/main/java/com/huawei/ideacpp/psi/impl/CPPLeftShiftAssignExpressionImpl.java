/*
 * Implements a left-shift assignment expression that only wraps its syntax-tree node and defines
 * no accessors of its own.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPLeftShiftAssignExpression;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import org.jetbrains.annotations.NotNull;

public class CPPLeftShiftAssignExpressionImpl extends ASTWrapperPsiElement implements CPPLeftShiftAssignExpression {
    public CPPLeftShiftAssignExpressionImpl(@NotNull ASTNode node) {
        super(node);
    }
}
