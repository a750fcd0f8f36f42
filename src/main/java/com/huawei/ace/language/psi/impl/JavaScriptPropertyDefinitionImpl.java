/*
 * Wraps a property-definition syntax node as a plain tree element, dispatches JavaScript visitors
 * to visitPropertyDefinition, and exposes the method definition nested directly under it.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptMethodDefinition;
import com.huawei.ace.language.psi.JavaScriptPropertyDefinition;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * PSI of a JavaScript property definition over its syntax node.
 */
public class JavaScriptPropertyDefinitionImpl extends ASTWrapperPsiElement implements JavaScriptPropertyDefinition {
    public JavaScriptPropertyDefinitionImpl(@NotNull ASTNode node) {
        super(node);
    }

    /**
     * Lets a JavaScript visitor handle this property definition with its own callback.
     */
    public void accept(@NotNull JavaScriptVisitor visitor) {
        visitor.visitPropertyDefinition(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        // The type test keeps generic visitors away from the typed overload.
        if (visitor instanceof JavaScriptVisitor) {
            accept((JavaScriptVisitor) visitor);
        } else {
            super.accept(visitor);
        }
    }

    /**
     * Looks only at direct children and returns the first method definition, or null when the
     * property has none.
     */
    @Override
    @Nullable
    public JavaScriptMethodDefinition getMethodDefinition() {
        return PsiTreeUtil.getChildOfType(this, JavaScriptMethodDefinition.class);
    }
}
