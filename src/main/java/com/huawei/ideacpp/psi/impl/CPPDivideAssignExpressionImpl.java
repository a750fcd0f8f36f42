/*
 * PSI element for a divide assignment node. It only wraps its ASTNode through ASTWrapperPsiElement
 * and declares no accessors of its own.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPDivideAssignExpression;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import org.jetbrains.annotations.NotNull;

public class CPPDivideAssignExpressionImpl extends ASTWrapperPsiElement implements CPPDivideAssignExpression {
    public CPPDivideAssignExpressionImpl(@NotNull ASTNode node) {
        super(node);
    }
}
