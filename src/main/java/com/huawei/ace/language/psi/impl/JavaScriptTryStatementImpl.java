/*
 * Wraps a try-statement syntax node as a plain tree element, dispatching JavaScript visitors to
 * visitTryStatement and others to the platform default.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptTryStatement;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;

/**
 * PSI of a JavaScript try statement over its syntax node.
 */
public class JavaScriptTryStatementImpl extends ASTWrapperPsiElement implements JavaScriptTryStatement {
    public JavaScriptTryStatementImpl(@NotNull ASTNode node) {
        super(node);
    }

    /**
     * Second step of double dispatch for the try-statement kind.
     */
    public void accept(@NotNull JavaScriptVisitor visitor) {
        visitor.visitTryStatement(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        // Tree walks pass a generic visitor, so the runtime type decides the path.
        if (visitor instanceof JavaScriptVisitor) {
            accept((JavaScriptVisitor) visitor);
        } else {
            super.accept(visitor);
        }
    }
}
