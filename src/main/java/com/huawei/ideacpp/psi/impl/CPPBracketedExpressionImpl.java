/*
 * PSI element for a bracketed expression node. All of its behaviour beyond the interface comes
 * from CPPBracketedExpressionMixin, and it declares no child accessors here.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPBracketedExpression;
import com.huawei.ideacpp.psi.mixin.CPPBracketedExpressionMixin;
import com.intellij.lang.ASTNode;
import org.jetbrains.annotations.NotNull;

public class CPPBracketedExpressionImpl extends CPPBracketedExpressionMixin implements CPPBracketedExpression {
    public CPPBracketedExpressionImpl(@NotNull ASTNode node) {
        super(node);
    }
}
