/*
 * Wraps a single case clause node. accept routes language visitors to visitCaseClause and leaves
 * every other visitor to ASTWrapperPsiElement.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptCaseClause;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;

/**
 * PSI of a JavaScript case clause over its syntax node.
 */
public class JavaScriptCaseClauseImpl extends ASTWrapperPsiElement implements JavaScriptCaseClause {
    public JavaScriptCaseClauseImpl(@NotNull ASTNode node) {
        super(node);
    }

    /**
     * Lets the visitor act on one case clause.
     */
    public void accept(@NotNull JavaScriptVisitor visitor) {
        visitor.visitCaseClause(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        // The platform supplies a generic visitor, so the runtime type decides between the typed
        // callback and the inherited default.
        if (visitor instanceof JavaScriptVisitor) {
            accept((JavaScriptVisitor) visitor);
        } else {
            super.accept(visitor);
        }
    }
}
