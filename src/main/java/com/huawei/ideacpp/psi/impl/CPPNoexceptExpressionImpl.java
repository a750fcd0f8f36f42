/*
 * Tree element for a noexcept expression node that adds no accessors; all behaviour beyond
 * wrapping the node comes from CPPNoexceptExpressionMixin.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPNoexceptExpression;
import com.huawei.ideacpp.psi.mixin.CPPNoexceptExpressionMixin;
import com.intellij.lang.ASTNode;
import org.jetbrains.annotations.NotNull;

public class CPPNoexceptExpressionImpl extends CPPNoexceptExpressionMixin implements CPPNoexceptExpression {
    public CPPNoexceptExpressionImpl(@NotNull ASTNode node) {
        super(node);
    }
}
