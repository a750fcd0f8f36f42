/*
 * PSI element for a cast expression node. It only wraps its ASTNode through ASTWrapperPsiElement
 * with no accessors.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPCastExpression;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import org.jetbrains.annotations.NotNull;

public class CPPCastExpressionImpl extends ASTWrapperPsiElement implements CPPCastExpression {
    public CPPCastExpressionImpl(@NotNull ASTNode node) {
        super(node);
    }
}
