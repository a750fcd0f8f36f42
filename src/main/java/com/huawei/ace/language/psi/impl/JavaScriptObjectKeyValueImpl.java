/*
 * Represents one key-value entry node, giving typed access to its key and its value expression.
 * Both getters are declared non-null, so each takes the first direct child of its type and passes
 * it through notNullChild rather than returning it as an ordinary null.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptExpression;
import com.huawei.ace.language.psi.JavaScriptKey;
import com.huawei.ace.language.psi.JavaScriptObjectKeyValue;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;

public class JavaScriptObjectKeyValueImpl extends ASTWrapperPsiElement implements JavaScriptObjectKeyValue {
    public JavaScriptObjectKeyValueImpl(@NotNull ASTNode node) {
        super(node);
    }

    public void accept(@NotNull JavaScriptVisitor visitor) {
        visitor.visitObjectKeyValue(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        if (visitor instanceof JavaScriptVisitor) accept((JavaScriptVisitor)visitor);
        else super.accept(visitor);
    }

    @Override
    @NotNull
    public JavaScriptExpression getExpression() {
        // When several expression children exist, only the first in source order is returned.
        return notNullChild(PsiTreeUtil.getChildOfType(this, JavaScriptExpression.class));
    }

    @Override
    @NotNull
    public JavaScriptKey getKey() {
        return notNullChild(PsiTreeUtil.getChildOfType(this, JavaScriptKey.class));
    }

}
