/*
 * Wraps a binding pattern AST node as a plain PSI element with no stub support, unlike the
 * stub-backed function nodes. It dispatches to JavaScriptVisitor by type and exposes its array or
 * object binding pattern child, each looked up among its direct children.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptArrayBindingPattern;
import com.huawei.ace.language.psi.JavaScriptBindingPattern;
import com.huawei.ace.language.psi.JavaScriptObjectBindingPattern;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JavaScriptBindingPatternImpl extends ASTWrapperPsiElement implements JavaScriptBindingPattern {

    /**
     * The only constructor takes an AST node, so this element is never created from stub data.
     */
    public JavaScriptBindingPatternImpl(@NotNull ASTNode node) {
        super(node);
    }

    public void accept(@NotNull JavaScriptVisitor visitor) {
        visitor.visitBindingPattern(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        // Sends a JavaScriptVisitor to visitBindingPattern and leaves any other visitor to the
        // ASTWrapperPsiElement accept.
        if (visitor instanceof JavaScriptVisitor) accept((JavaScriptVisitor) visitor);
        else super.accept(visitor);
    }

    @Override
    @Nullable
    public JavaScriptArrayBindingPattern getArrayBindingPattern() {
        // Null when the pattern has no direct JavaScriptArrayBindingPattern child, so callers
        // should check both getters.
        return PsiTreeUtil.getChildOfType(this, JavaScriptArrayBindingPattern.class);
    }

    @Override
    @Nullable
    public JavaScriptObjectBindingPattern getObjectBindingPattern() {
        // Null when there is no direct JavaScriptObjectBindingPattern child.
        return PsiTreeUtil.getChildOfType(this, JavaScriptObjectBindingPattern.class);
    }
}
