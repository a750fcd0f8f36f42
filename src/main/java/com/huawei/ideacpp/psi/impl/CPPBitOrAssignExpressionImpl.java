/*
 * PSI element for a bitwise-OR assignment node. It only wraps its ASTNode through
 * ASTWrapperPsiElement and declares no accessors of its own.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPBitOrAssignExpression;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import org.jetbrains.annotations.NotNull;

public class CPPBitOrAssignExpressionImpl extends ASTWrapperPsiElement implements CPPBitOrAssignExpression {
    public CPPBitOrAssignExpressionImpl(@NotNull ASTNode node) {
        super(node);
    }
}
