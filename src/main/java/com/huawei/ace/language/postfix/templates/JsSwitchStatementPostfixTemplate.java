/*
 * Offers the switch postfix template, which rewrites the topmost non-literal expression at the
 * caret as the subject of an empty switch statement.
 */
package com.huawei.ace.language.postfix.templates;

import com.huawei.ace.language.postfix.util.JavaScriptPostfixTemplatesUtils;
import com.intellij.codeInsight.template.postfix.templates.StringBasedPostfixTemplate;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JsSwitchStatementPostfixTemplate extends StringBasedPostfixTemplate {
    public JsSwitchStatementPostfixTemplate() {
        super("switch", "switch (x) {...} ", JavaScriptPostfixTemplatesUtils.selectorTopmostWithoutLiteral(), null);
    }

    @Nullable
    public String getTemplateString(@NotNull PsiElement element) {
        // $expr$ receives the selected expression's text, and $END$ placed right after it leaves
        // the caret inside the parentheses.
        return "switch ($expr$$END$) {\n" + "    }";
    }
}
