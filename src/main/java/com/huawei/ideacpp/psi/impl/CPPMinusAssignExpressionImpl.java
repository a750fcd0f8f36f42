/*
 * Implements a minus-assignment expression that only wraps its syntax-tree node and defines no
 * accessors of its own.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPMinusAssignExpression;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import org.jetbrains.annotations.NotNull;

public class CPPMinusAssignExpressionImpl extends ASTWrapperPsiElement implements CPPMinusAssignExpression {
    public CPPMinusAssignExpressionImpl(@NotNull ASTNode node) {
        super(node);
    }
}
