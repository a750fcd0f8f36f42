/*
 * Represents a function expression on top of its mixin, constructible from a syntax node or from a
 * stub, and dispatches visitors either to visitFunctionExpression or to the mixin.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptFunctionExpression;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.huawei.ace.language.psi.mixin.FunctionExpressionMixin;
import com.huawei.ace.language.psi.stub.JavaScriptFunctionExpressionElementType;
import com.huawei.ace.language.psi.stub.JavaScriptFunctionExpressionStub;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;

/**
 * PSI of a JavaScript function expression over its syntax node.
 */
public class JavaScriptFunctionExpressionImpl extends FunctionExpressionMixin implements JavaScriptFunctionExpression {
    public JavaScriptFunctionExpressionImpl(@NotNull ASTNode node) {
        super(node);
    }

    /**
     * Stub-based constructor: the stub and element type go unchanged to the mixin, with no syntax
     * node passed.
     */
    public JavaScriptFunctionExpressionImpl(JavaScriptFunctionExpressionStub stub, JavaScriptFunctionExpressionElementType type) {
        super(stub, type);
    }

    public void accept(@NotNull JavaScriptVisitor visitor) {
        visitor.visitFunctionExpression(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        // The runtime check is needed because this override receives visitors typed only as
        // PsiElementVisitor; other visitors go to the mixin's accept.
        if (visitor instanceof JavaScriptVisitor) {
            accept((JavaScriptVisitor) visitor);
        } else {
            super.accept(visitor);
        }
    }
}
