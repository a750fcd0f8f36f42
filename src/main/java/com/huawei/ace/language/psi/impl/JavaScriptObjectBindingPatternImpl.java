/*
 * Wraps a parsed object-binding-pattern node and exposes two optional children, a binding property
 * list and a binding rest property. The typed accept overload sends language visitors to
 * visitObjectBindingPattern, and other visitors fall back to the generic wrapper dispatch.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptBindingPropertyList;
import com.huawei.ace.language.psi.JavaScriptBindingRestProperty;
import com.huawei.ace.language.psi.JavaScriptObjectBindingPattern;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JavaScriptObjectBindingPatternImpl extends ASTWrapperPsiElement implements JavaScriptObjectBindingPattern {
    public JavaScriptObjectBindingPatternImpl(@NotNull ASTNode node) {
        super(node);
    }

    public void accept(@NotNull JavaScriptVisitor visitor) {
        visitor.visitObjectBindingPattern(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        if (visitor instanceof JavaScriptVisitor) accept((JavaScriptVisitor)visitor);
        else super.accept(visitor);
    }

    @Override
    @Nullable
    public JavaScriptBindingPropertyList getBindingPropertyList() {
        // Only direct children are examined. Null means that no property list sits directly under
        // this node, even if one appears deeper in the tree.
        return PsiTreeUtil.getChildOfType(this, JavaScriptBindingPropertyList.class);
    }

    @Override
    @Nullable
    public JavaScriptBindingRestProperty getBindingRestProperty() {
        // As with the property list, only the first matching direct child is returned.
        return PsiTreeUtil.getChildOfType(this, JavaScriptBindingRestProperty.class);
    }

}
