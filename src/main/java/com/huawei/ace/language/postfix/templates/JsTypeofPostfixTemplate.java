/*
 * Offers the typeof postfix template, which passes a selected expression to
 * TypeofExpressionSurrouder to prefix it with the typeof operator.
 */
package com.huawei.ace.language.postfix.templates;

import com.huawei.ace.language.postfix.surrounder.TypeofExpressionSurrouder;
import com.huawei.ace.language.postfix.util.JavaScriptPostfixTemplatesUtils;
import com.intellij.codeInsight.template.postfix.templates.SurroundPostfixTemplateBase;
import com.intellij.lang.surroundWith.Surrounder;

import org.jetbrains.annotations.NotNull;

public class JsTypeofPostfixTemplate extends SurroundPostfixTemplateBase {
    public JsTypeofPostfixTemplate() {
        // Candidates come from a typeof-specific selector rather than the topmost one used by the
        // if-style templates.
        super("typeof", "typeof expr", JavaScriptPostfixTemplatesUtils.JS_PSI_INFO,
                JavaScriptPostfixTemplatesUtils.selectorAllExpressionsWithTypeof());
    }

    @Override
    @NotNull
    protected Surrounder getSurrounder() {
        return new TypeofExpressionSurrouder();
    }
}
