/*
 * Builds class expression PSI on ClassExpressionMixin. It can come from a parsed syntax node or
 * from a stub paired with its element type. In either case language visitors are dispatched to
 * visitClassExpression, and others to the mixin's accept.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptClassExpression;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.huawei.ace.language.psi.mixin.ClassExpressionMixin;
import com.huawei.ace.language.psi.stub.JavaScriptClassExpressionElementType;
import com.huawei.ace.language.psi.stub.JavaScriptClassExpressionStub;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;

/**
 * PSI of a JavaScript class expression over its syntax node.
 */
public class JavaScriptClassExpressionImpl extends ClassExpressionMixin implements JavaScriptClassExpression {
    /**
     * Used when the element is backed by parsed syntax.
     */
    public JavaScriptClassExpressionImpl(@NotNull ASTNode node) {
        super(node);
    }

    /**
     * Used when the element is created from a stub and its element type rather than from a syntax
     * node.
     */
    public JavaScriptClassExpressionImpl(JavaScriptClassExpressionStub stub, JavaScriptClassExpressionElementType type) {
        super(stub, type);
    }

    /**
     * Double-dispatch target for class expressions.
     */
    public void accept(@NotNull JavaScriptVisitor visitor) {
        visitor.visitClassExpression(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        // A language visitor goes to the typed overload. Any other visitor falls back to
        // ClassExpressionMixin.
        if (visitor instanceof JavaScriptVisitor) {
            accept((JavaScriptVisitor) visitor);
        } else {
            super.accept(visitor);
        }
    }
}
