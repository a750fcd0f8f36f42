/*
 * Models one if part as a condition expression with an optional block body, both looked up among
 * direct children. Visitors are dispatched by type, with JavaScript visitors reaching visitIfPart.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptBlockStatement;
import com.huawei.ace.language.psi.JavaScriptExpression;
import com.huawei.ace.language.psi.JavaScriptIfPart;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * PSI of a JavaScript if part over its syntax node.
 */
public class JavaScriptIfPartImpl extends ASTWrapperPsiElement implements JavaScriptIfPart {
    public JavaScriptIfPartImpl(@NotNull ASTNode node) {
        super(node);
    }

    public void accept(@NotNull JavaScriptVisitor visitor) {
        visitor.visitIfPart(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        if (visitor instanceof JavaScriptVisitor) {
            accept((JavaScriptVisitor) visitor);
        } else {
            super.accept(visitor);
        }
    }

    /**
     * Takes the first direct expression child and passes it through notNullChild to back the
     * non-null contract, so a missing condition is flagged at this call.
     */
    @Override
    @NotNull
    public JavaScriptExpression getExpression() {
        return notNullChild(PsiTreeUtil.getChildOfType(this, JavaScriptExpression.class));
    }

    @Override
    @Nullable
    public JavaScriptBlockStatement getBlockStatement() {
        return PsiTreeUtil.getChildOfType(this, JavaScriptBlockStatement.class);
    }
}
