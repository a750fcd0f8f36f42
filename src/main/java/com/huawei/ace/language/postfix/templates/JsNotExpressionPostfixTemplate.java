/*
 * Offers the not postfix template for negating an expression, using the platform
 * NotPostfixTemplate with JavaScript PSI support.
 */
package com.huawei.ace.language.postfix.templates;

import com.huawei.ace.language.postfix.util.JavaScriptPostfixTemplatesUtils;
import com.intellij.codeInsight.template.postfix.templates.NotPostfixTemplate;

public class JsNotExpressionPostfixTemplate extends NotPostfixTemplate {
    public JsNotExpressionPostfixTemplate() {
        // Candidates are all expressions at the current offset, not only the topmost one.
        super(JavaScriptPostfixTemplatesUtils.JS_PSI_INFO,
                JavaScriptPostfixTemplatesUtils.selectorAllExpressionsWithCurrentOffset());
    }
    public JsNotExpressionPostfixTemplate(String name) {
        // The given name is used as both key and id, with !expr as the example.
        super(name, name, "!expr", JavaScriptPostfixTemplatesUtils.JS_PSI_INFO,
                JavaScriptPostfixTemplatesUtils.selectorAllExpressionsWithCurrentOffset());
    }
}
