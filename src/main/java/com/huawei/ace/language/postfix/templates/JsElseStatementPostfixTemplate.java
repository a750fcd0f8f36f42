/*
 * Offers the else postfix template, which wraps the topmost expression at the caret in an if
 * statement whose condition is the negation of that expression, using the same surrounder as the
 * plain if template.
 */
package com.huawei.ace.language.postfix.templates;

import com.huawei.ace.language.postfix.surrounder.IfExpressionSurrounder;
import com.huawei.ace.language.postfix.util.JavaScriptPostfixTemplatesUtils;
import com.intellij.codeInsight.template.postfix.templates.SurroundPostfixTemplateBase;
import com.intellij.lang.surroundWith.Surrounder;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

public class JsElseStatementPostfixTemplate extends SurroundPostfixTemplateBase {
    public JsElseStatementPostfixTemplate() {
        super("else", "if (!expr)", JavaScriptPostfixTemplatesUtils.JS_PSI_INFO,
                JavaScriptPostfixTemplatesUtils.selectorTopmost());
    }

    @Override
    @NotNull
    protected Surrounder getSurrounder() {
        return new IfExpressionSurrounder();
    }

    /**
     * Supplies the negated form built by JS_PSI_INFO to the surrounder in place of the original
     * expression, which is what turns the if template into an else-style check.
     */
    @Override
    protected PsiElement getWrappedExpression(PsiElement expression) {
        return myPsiInfo.getNegatedExpression(expression);
    }
}
