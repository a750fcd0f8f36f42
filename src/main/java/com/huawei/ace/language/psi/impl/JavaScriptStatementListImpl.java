/*
 * Wraps a statement-list syntax node as a plain tree element and routes JavaScript visitors to
 * visitStatementList.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptStatementList;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;

/**
 * PSI of a JavaScript statement list over its syntax node.
 */
public class JavaScriptStatementListImpl extends ASTWrapperPsiElement implements JavaScriptStatementList {
    /**
     * The node is held by ASTWrapperPsiElement; this class keeps no state of its own.
     */
    public JavaScriptStatementListImpl(@NotNull ASTNode node) {
        super(node);
    }

    public void accept(@NotNull JavaScriptVisitor visitor) {
        visitor.visitStatementList(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        if (visitor instanceof JavaScriptVisitor) {
            accept((JavaScriptVisitor) visitor);
        } else {
            // Other visitors fall back to the platform default, which calls visitElement.
            super.accept(visitor);
        }
    }
}
