/*
 * Implements a left-shift expression that only wraps its syntax-tree node and defines no accessors
 * of its own.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPLeftShiftExpression;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import org.jetbrains.annotations.NotNull;

public class CPPLeftShiftExpressionImpl extends ASTWrapperPsiElement implements CPPLeftShiftExpression {
    public CPPLeftShiftExpressionImpl(@NotNull ASTNode node) {
        super(node);
    }
}
