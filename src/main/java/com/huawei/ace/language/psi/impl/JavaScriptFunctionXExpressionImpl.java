/*
 * Represents a FunctionXExpression node on top of its mixin, created from a syntax node or from a
 * stub, and dispatches JavaScript visitors to visitFunctionXExpression and other visitors to the
 * mixin.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptFunctionXExpression;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.huawei.ace.language.psi.mixin.FunctionXExpressionMixin;
import com.huawei.ace.language.psi.stub.JavaScriptFunctionXExpressionElementType;
import com.huawei.ace.language.psi.stub.JavaScriptFunctionXExpressionStub;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;

/**
 * PSI of a JavaScript function xexpression over its syntax node.
 */
public class JavaScriptFunctionXExpressionImpl extends FunctionXExpressionMixin implements JavaScriptFunctionXExpression {
    public JavaScriptFunctionXExpressionImpl(@NotNull ASTNode node) {
        super(node);
    }

    /**
     * Alternative constructor taking a stub and its element type, both handed unchanged to the
     * mixin.
     */
    public JavaScriptFunctionXExpressionImpl(JavaScriptFunctionXExpressionStub stub, JavaScriptFunctionXExpressionElementType type) {
        super(stub, type);
    }

    public void accept(@NotNull JavaScriptVisitor visitor) {
        visitor.visitFunctionXExpression(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        if (visitor instanceof JavaScriptVisitor) {
            accept((JavaScriptVisitor) visitor);
        } else {
            // Visitors that are not JavaScriptVisitor instances get whatever handling the mixin's
            // accept provides.
            super.accept(visitor);
        }
    }
}
