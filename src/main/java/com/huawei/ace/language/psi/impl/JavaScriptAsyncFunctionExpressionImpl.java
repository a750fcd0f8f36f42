/*
 * Models an async function expression as a PSI element that can be built from a parsed AST node or
 * from stub data via AsyncFunctionExpressionMixin. It takes part in visitor double dispatch and
 * reads its body and optional parameter list from its direct children.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptAsyncFunctionExpression;
import com.huawei.ace.language.psi.JavaScriptBlockStatement;
import com.huawei.ace.language.psi.JavaScriptParameterList;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.huawei.ace.language.psi.mixin.AsyncFunctionExpressionMixin;
import com.huawei.ace.language.psi.stub.AsyncFunctionExpressionStub;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JavaScriptAsyncFunctionExpressionImpl extends AsyncFunctionExpressionMixin implements JavaScriptAsyncFunctionExpression {

    public JavaScriptAsyncFunctionExpressionImpl(@NotNull ASTNode node) {
        super(node);
    }

    /**
     * Stub-based path, taken when the element is recreated from stub data without its source tree.
     */
    public JavaScriptAsyncFunctionExpressionImpl(@NotNull AsyncFunctionExpressionStub stub, @NotNull IStubElementType type) {
        super(stub, type);
    }

    public void accept(@NotNull JavaScriptVisitor visitor) {
        visitor.visitAsyncFunctionExpression(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        // Routes a JavaScriptVisitor to visitAsyncFunctionExpression; a plain PsiElementVisitor
        // goes to the superclass accept.
        if (visitor instanceof JavaScriptVisitor) accept((JavaScriptVisitor) visitor);
        else super.accept(visitor);
    }

    @Override
    @NotNull
    public JavaScriptBlockStatement getBlockStatement() {
        // Takes the first direct JavaScriptBlockStatement child; notNullChild backs the @NotNull
        // promise made to callers.
        return notNullChild(PsiTreeUtil.getChildOfType(this, JavaScriptBlockStatement.class));
    }

    @Override
    @Nullable
    public JavaScriptParameterList getParameterList() {
        // Yields null if no JavaScriptParameterList is a direct child.
        return PsiTreeUtil.getChildOfType(this, JavaScriptParameterList.class);
    }
}
