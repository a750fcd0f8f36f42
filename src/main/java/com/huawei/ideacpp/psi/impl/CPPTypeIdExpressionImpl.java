/*
 * PSI node for a typeid expression; it only wraps its AST node and declares no accessors.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPTypeIdExpression;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import org.jetbrains.annotations.NotNull;

public class CPPTypeIdExpressionImpl extends ASTWrapperPsiElement implements CPPTypeIdExpression {
    public CPPTypeIdExpressionImpl(@NotNull ASTNode node) {
        super(node);
    }
}
