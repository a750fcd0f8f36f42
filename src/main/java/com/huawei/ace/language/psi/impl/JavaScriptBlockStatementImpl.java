/*
 * Wraps a block statement node and dispatches visitors like the other elements. It also gives
 * access to the statement list lying directly beneath it, found by a lookup over the node's
 * children rather than a stored field.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptBlockStatement;
import com.huawei.ace.language.psi.JavaScriptStatementList;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * PSI of a JavaScript block statement over its syntax node.
 */
public class JavaScriptBlockStatementImpl extends ASTWrapperPsiElement implements JavaScriptBlockStatement {
    public JavaScriptBlockStatementImpl(@NotNull ASTNode node) {
        super(node);
    }

    /**
     * Lets the visitor handle a block statement specifically.
     */
    public void accept(@NotNull JavaScriptVisitor visitor) {
        visitor.visitBlockStatement(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        // Language visitors take the typed path, and any other visitor gets ASTWrapperPsiElement's
        // default.
        if (visitor instanceof JavaScriptVisitor) {
            accept((JavaScriptVisitor) visitor);
        } else {
            super.accept(visitor);
        }
    }

    /**
     * Only direct children are searched, and the first JavaScriptStatementList found is returned.
     * The result is null when no such child exists, so callers must handle a block without one.
     */
    @Override
    @Nullable
    public JavaScriptStatementList getStatementList() {
        return PsiTreeUtil.getChildOfType(this, JavaScriptStatementList.class);
    }
}
