/*
 * Offers the if postfix template, which wraps the topmost expression at the caret in an if
 * statement built by IfExpressionSurrounder; the constructor supplies the key, the example text
 * shown to users and the topmost selector.
 */
package com.huawei.ace.language.postfix.templates;

import com.huawei.ace.language.postfix.surrounder.IfExpressionSurrounder;
import com.huawei.ace.language.postfix.util.JavaScriptPostfixTemplatesUtils;
import com.intellij.codeInsight.template.postfix.templates.SurroundPostfixTemplateBase;
import com.intellij.lang.surroundWith.Surrounder;

import org.jetbrains.annotations.NotNull;

public class JsIfStatementPostfixTemplate extends SurroundPostfixTemplateBase {
    public JsIfStatementPostfixTemplate() {
        super("if", "if(expr)", JavaScriptPostfixTemplatesUtils.JS_PSI_INFO,
                JavaScriptPostfixTemplatesUtils.selectorTopmost());
    }

    /**
     * A new surrounder is created on each call.
     */
    @Override
    @NotNull
    protected Surrounder getSurrounder() {
        return new IfExpressionSurrounder();
    }
}
