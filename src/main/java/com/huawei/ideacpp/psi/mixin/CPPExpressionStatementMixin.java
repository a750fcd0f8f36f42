/*
 * Expression statement whose IR is just the IR of its expression.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.ir.AnalysisUnit;
import com.huawei.ideacpp.psi.CPPExpressionStatement;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;

/**
 * Mix-in for CPPExpressionStatement.
 */
public abstract class CPPExpressionStatementMixin extends ASTWrapperPsiElement implements CPPExpressionStatement {
    public CPPExpressionStatementMixin(@NotNull ASTNode node) {
        super(node);
    }

    @Override
    public final int buildIR(AnalysisUnit.Builder builder) {
        // The expression's result register is passed up as the statement's result; getExpression
        // must not be null here.
        return getExpression().buildIR(builder);
    }
}
