/*
 * Models an async generator expression as a PSI node, created from a parsed AST node or from stub
 * data via AsyncGeneratorExpressionMixin. It supports typed visitor dispatch and exposes its body
 * and parameter list, both found by scanning its direct children.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptAsyncGeneratorExpression;
import com.huawei.ace.language.psi.JavaScriptBlockStatement;
import com.huawei.ace.language.psi.JavaScriptParameterList;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.huawei.ace.language.psi.mixin.AsyncGeneratorExpressionMixin;
import com.huawei.ace.language.psi.stub.AsyncGeneratorExpressionStub;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JavaScriptAsyncGeneratorExpressionImpl extends AsyncGeneratorExpressionMixin implements JavaScriptAsyncGeneratorExpression {

    public JavaScriptAsyncGeneratorExpressionImpl(@NotNull ASTNode node) {
        super(node);
    }

    /**
     * Second creation path, from a stub plus its element type, for when the element is built
     * without a parse.
     */
    public JavaScriptAsyncGeneratorExpressionImpl(@NotNull AsyncGeneratorExpressionStub stub, @NotNull IStubElementType type) {
        super(stub, type);
    }

    public void accept(@NotNull JavaScriptVisitor visitor) {
        visitor.visitAsyncGeneratorExpression(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        // A JavaScriptVisitor gets visitAsyncGeneratorExpression through the typed overload; every
        // other visitor is handed to super.accept.
        if (visitor instanceof JavaScriptVisitor) accept((JavaScriptVisitor) visitor);
        else super.accept(visitor);
    }

    @Override
    @NotNull
    public JavaScriptBlockStatement getBlockStatement() {
        // First direct JavaScriptBlockStatement child, checked by notNullChild because the method
        // is declared @NotNull.
        return notNullChild(PsiTreeUtil.getChildOfType(this, JavaScriptBlockStatement.class));
    }

    @Override
    @Nullable
    public JavaScriptParameterList getParameterList() {
        // May return null, since nothing here guarantees a parameter list child.
        return PsiTreeUtil.getChildOfType(this, JavaScriptParameterList.class);
    }
}
