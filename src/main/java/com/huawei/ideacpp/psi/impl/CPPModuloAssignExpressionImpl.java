/*
 * Implements a modulo-assignment expression that only wraps its syntax-tree node and defines no
 * accessors of its own.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPModuloAssignExpression;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import org.jetbrains.annotations.NotNull;

public class CPPModuloAssignExpressionImpl extends ASTWrapperPsiElement implements CPPModuloAssignExpression {
    public CPPModuloAssignExpressionImpl(@NotNull ASTNode node) {
        super(node);
    }
}
