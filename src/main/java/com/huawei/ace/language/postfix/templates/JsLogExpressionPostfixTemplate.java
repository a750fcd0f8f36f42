/*
 * Offers the log postfix template, which passes the topmost expression at the caret to
 * LogExpressionSurrouder so it ends up as the argument of a console.log call.
 */
package com.huawei.ace.language.postfix.templates;

import com.huawei.ace.language.postfix.surrounder.LogExpressionSurrouder;
import com.huawei.ace.language.postfix.util.JavaScriptPostfixTemplatesUtils;
import com.intellij.codeInsight.template.postfix.templates.SurroundPostfixTemplateBase;
import com.intellij.lang.surroundWith.Surrounder;

import org.jetbrains.annotations.NotNull;

public class JsLogExpressionPostfixTemplate extends SurroundPostfixTemplateBase {
    public JsLogExpressionPostfixTemplate() {
        super("log", "console.log(expr)", JavaScriptPostfixTemplatesUtils.JS_PSI_INFO,
                JavaScriptPostfixTemplatesUtils.selectorTopmost());
    }

    @Override
    @NotNull
    protected Surrounder getSurrounder() {
        return new LogExpressionSurrouder();
    }
}
