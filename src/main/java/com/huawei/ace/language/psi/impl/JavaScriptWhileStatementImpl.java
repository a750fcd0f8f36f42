/*
 * Wraps a while statement node on ASTWrapperPsiElement, routes a JavaScriptVisitor to
 * visitWhileStatement and any other visitor to the base class, and exposes the loop's block body
 * by searching the node's direct children.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptBlockStatement;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.huawei.ace.language.psi.JavaScriptWhileStatement;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * PSI of a JavaScript while statement over its syntax node.
 */
public class JavaScriptWhileStatementImpl extends ASTWrapperPsiElement implements JavaScriptWhileStatement {
    public JavaScriptWhileStatementImpl(@NotNull ASTNode node) {
        super(node);
    }

    public void accept(@NotNull JavaScriptVisitor visitor) {
        visitor.visitWhileStatement(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        if (visitor instanceof JavaScriptVisitor) {
            // Generic IDE visitors are not JavaScriptVisitors, so they take the base class path
            // instead of a failed cast.
            accept((JavaScriptVisitor) visitor);
        } else {
            super.accept(visitor);
        }
    }

    @Override
    @Nullable
    public JavaScriptBlockStatement getBlockStatement() {
        // Looks only at direct children and returns the first JavaScriptBlockStatement among them,
        // or null when none of them is one; callers must handle the null.
        return PsiTreeUtil.getChildOfType(this, JavaScriptBlockStatement.class);
    }
}
