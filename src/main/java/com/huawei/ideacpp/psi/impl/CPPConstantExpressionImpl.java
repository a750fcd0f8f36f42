/*
 * PSI element for a constant expression node. It only wraps its ASTNode through
 * ASTWrapperPsiElement with no accessors.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPConstantExpression;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import org.jetbrains.annotations.NotNull;

public class CPPConstantExpressionImpl extends ASTWrapperPsiElement implements CPPConstantExpression {
    public CPPConstantExpressionImpl(@NotNull ASTNode node) {
        super(node);
    }
}
