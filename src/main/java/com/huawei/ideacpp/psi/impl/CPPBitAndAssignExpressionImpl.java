/*
 * PSI element for a bitwise-AND assignment node. It only wraps its ASTNode through
 * ASTWrapperPsiElement and adds no accessors of its own.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPBitAndAssignExpression;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import org.jetbrains.annotations.NotNull;

public class CPPBitAndAssignExpressionImpl extends ASTWrapperPsiElement implements CPPBitAndAssignExpression {
    public CPPBitAndAssignExpressionImpl(@NotNull ASTNode node) {
        super(node);
    }
}
