/*
 * PSI node for a this expression; only the AST-node constructor is added, and behaviour comes from
 * the mixin base.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPThisExpression;
import com.huawei.ideacpp.psi.mixin.CPPThisExpressionMixin;
import com.intellij.lang.ASTNode;
import org.jetbrains.annotations.NotNull;

public class CPPThisExpressionImpl extends CPPThisExpressionMixin implements CPPThisExpression {
    public CPPThisExpressionImpl(@NotNull ASTNode node) {
        super(node);
    }
}
