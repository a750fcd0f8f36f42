/*
 * PSI element for a bitwise-XOR assignment node. It only wraps its ASTNode through
 * ASTWrapperPsiElement and declares no accessors of its own.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPBitXorAssignExpression;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import org.jetbrains.annotations.NotNull;

public class CPPBitXorAssignExpressionImpl extends ASTWrapperPsiElement implements CPPBitXorAssignExpression {
    public CPPBitXorAssignExpressionImpl(@NotNull ASTNode node) {
        super(node);
    }
}
