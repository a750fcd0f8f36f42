/*
 * Gives a syntax-tree node the PSI form of CPPRightShiftAssignExpression; its only member is the
 * constructor, so all behaviour comes from ASTWrapperPsiElement and the interface.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPRightShiftAssignExpression;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import org.jetbrains.annotations.NotNull;

public class CPPRightShiftAssignExpressionImpl extends ASTWrapperPsiElement implements CPPRightShiftAssignExpression {
    public CPPRightShiftAssignExpressionImpl(@NotNull ASTNode node) {
        super(node);
    }
}
