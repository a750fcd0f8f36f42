/*
 * Wraps a parsed syntax node as a CSS property value element and dispatches visitors to the
 * callback that fits their type.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.CssPropertyValue;
import com.huawei.ace.language.psi.CssVisitor;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;

/**
 * PSI of a CSS property value over its syntax node.
 */
public class CssPropertyValueImpl extends ASTWrapperPsiElement implements CssPropertyValue {
    public CssPropertyValueImpl(@NotNull ASTNode node) {
        super(node);
    }

    /**
     * Reports this value to visitPropertyValue on a CSS-aware visitor.
     */
    public void accept(@NotNull CssVisitor visitor) {
        visitor.visitPropertyValue(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        // Without this check, a CssVisitor would get only the generic visitElement; non-CSS
        // visitors still take that platform default.
        if (visitor instanceof CssVisitor) {
            accept((CssVisitor) visitor);
        } else {
            super.accept(visitor);
        }
    }
}
