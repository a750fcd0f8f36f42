/*
 * Wraps a syntax-tree node as a CPPRightShiftExpression PSI element, adding only a constructor;
 * ASTWrapperPsiElement derives everything else from the wrapped node.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPRightShiftExpression;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import org.jetbrains.annotations.NotNull;

public class CPPRightShiftExpressionImpl extends ASTWrapperPsiElement implements CPPRightShiftExpression {
    public CPPRightShiftExpressionImpl(@NotNull ASTNode node) {
        super(node);
    }
}
