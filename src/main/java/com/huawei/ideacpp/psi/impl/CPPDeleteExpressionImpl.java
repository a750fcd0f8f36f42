/*
 * PSI element for a delete expression node. It only wraps its ASTNode through ASTWrapperPsiElement
 * with no accessors.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPDeleteExpression;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import org.jetbrains.annotations.NotNull;

public class CPPDeleteExpressionImpl extends ASTWrapperPsiElement implements CPPDeleteExpression {
    public CPPDeleteExpressionImpl(@NotNull ASTNode node) {
        super(node);
    }
}
