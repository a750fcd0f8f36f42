package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPExpression;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import org.jetbrains.annotations.NotNull;

/**
 * Wraps an expression node in the generic ASTWrapperPsiElement and adds nothing besides
 * implementing CPPExpression.
 */
public class CPPExpressionImpl extends ASTWrapperPsiElement implements CPPExpression {
    public CPPExpressionImpl(@NotNull ASTNode node) {
        super(node);
    }
}
