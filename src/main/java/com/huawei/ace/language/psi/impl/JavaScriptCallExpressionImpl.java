/*
 * Represents a call expression as an expression element. Besides visitor dispatch, it reads its
 * parts by scanning its direct children. The callee accessor is declared non-null and the argument
 * list accessor may return null.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptArgumentList;
import com.huawei.ace.language.psi.JavaScriptCallExpression;
import com.huawei.ace.language.psi.JavaScriptExpression;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * PSI of a JavaScript call expression over its syntax node.
 */
public class JavaScriptCallExpressionImpl extends JavaScriptExpressionImpl implements JavaScriptCallExpression {
    public JavaScriptCallExpressionImpl(@NotNull ASTNode node) {
        super(node);
    }

    /**
     * Lets the visitor handle a call expression as such.
     */
    public void accept(@NotNull JavaScriptVisitor visitor) {
        visitor.visitCallExpression(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        // Language visitors go to the typed overload, and any other visitor falls back to
        // JavaScriptExpressionImpl's accept.
        if (visitor instanceof JavaScriptVisitor) {
            accept((JavaScriptVisitor) visitor);
        } else {
            super.accept(visitor);
        }
    }

    @Override
    @NotNull
    public JavaScriptExpression getExpression() {
        return notNullChild(PsiTreeUtil.getChildOfType(this, JavaScriptExpression.class));
    }

    /**
     * Returns the first direct JavaScriptArgumentList child, or null when the node has none, so
     * callers must check before reading arguments.
     */
    @Override
    @Nullable
    public JavaScriptArgumentList getArgumentList() {
        return PsiTreeUtil.getChildOfType(this, JavaScriptArgumentList.class);
    }
}
