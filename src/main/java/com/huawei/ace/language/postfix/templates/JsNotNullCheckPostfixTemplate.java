/*
 * Offers the notnull postfix template, which wraps the topmost expression at the caret in an if
 * statement that checks it is not null, reusing IfExpressionSurrounder.
 */
package com.huawei.ace.language.postfix.templates;

import com.huawei.ace.language.postfix.surrounder.IfExpressionSurrounder;
import com.huawei.ace.language.postfix.util.JavaScriptPostfixTemplatesUtils;
import com.intellij.codeInsight.template.postfix.templates.SurroundPostfixTemplateBase;
import com.intellij.lang.surroundWith.Surrounder;

import org.jetbrains.annotations.NotNull;

public class JsNotNullCheckPostfixTemplate extends SurroundPostfixTemplateBase {
    public JsNotNullCheckPostfixTemplate() {
        super("notnull", "if (expr != null)", JavaScriptPostfixTemplatesUtils.JS_PSI_INFO,
                JavaScriptPostfixTemplatesUtils.selectorTopmost());
    }

    @Override
    @NotNull
    protected String getTail() {
        return "!= null";
    }

    @Override
    @NotNull
    protected Surrounder getSurrounder() {
        return new IfExpressionSurrounder();
    }
}
