/*
 * Shared base for expression nodes: on its own it sends JavaScript visitors to visitExpression,
 * while the expression subclasses here override both accept methods with their own callbacks.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptExpression;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;

/**
 * The base of the expression kinds' PSI over their syntax nodes.
 */
public class JavaScriptExpressionImpl extends ASTWrapperPsiElement implements JavaScriptExpression {
    public JavaScriptExpressionImpl(@NotNull ASTNode node) {
        super(node);
    }

    /**
     * Only reached for nodes whose class does not override this overload; subclasses redirect to
     * their own visit method.
     */
    public void accept(@NotNull JavaScriptVisitor visitor) {
        visitor.visitExpression(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        if (visitor instanceof JavaScriptVisitor) {
            accept((JavaScriptVisitor) visitor);
        } else {
            super.accept(visitor);
        }
    }
}
