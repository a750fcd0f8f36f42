/*
 * Builds the ten JavaScript postfix templates once, in the constructor, and hands out that same
 * set on every call to getTemplates. The forin and instanceof templates receive this provider, as
 * the other eight do not. The remaining methods are the platform hooks: '.' and '!' count as
 * terminal symbols, the expand hooks do nothing, and preCheck passes the copy file through
 * untouched.
 */
package com.huawei.ace.language.postfix;

import com.huawei.ace.language.postfix.templates.JsElseStatementPostfixTemplate;
import com.huawei.ace.language.postfix.templates.JsForinPostfixTemplate;
import com.huawei.ace.language.postfix.templates.JsIfStatementPostfixTemplate;
import com.huawei.ace.language.postfix.templates.JsInstanceofExpressionPostfixTemplate;
import com.huawei.ace.language.postfix.templates.JsIsNullCheckPostfixTemplate;
import com.huawei.ace.language.postfix.templates.JsLogExpressionPostfixTemplate;
import com.huawei.ace.language.postfix.templates.JsNotExpressionPostfixTemplate;
import com.huawei.ace.language.postfix.templates.JsNotNullCheckPostfixTemplate;
import com.huawei.ace.language.postfix.templates.JsSwitchStatementPostfixTemplate;
import com.huawei.ace.language.postfix.templates.JsTypeofPostfixTemplate;
import com.intellij.codeInsight.template.postfix.templates.PostfixTemplate;
import com.intellij.codeInsight.template.postfix.templates.PostfixTemplateProvider;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiFile;

import java.util.LinkedHashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * The JavaScript postfix templates: .if .else .forin .instanceof .null .notnull .log .not .switch .typeof.
 */
public class JavaScriptPostfixTemplateProvider implements PostfixTemplateProvider {
    /**
     * A LinkedHashSet keeps insertion order, so templates come out in the order the constructor
     * adds them. The set is returned itself, not a copy.
     */
    private final Set<PostfixTemplate> templates = new LinkedHashSet<>();

    public JavaScriptPostfixTemplateProvider() {
        templates.add(new JsIfStatementPostfixTemplate());
        templates.add(new JsElseStatementPostfixTemplate());
        // Forin and instanceof take the provider itself; the other templates are built without
        // arguments.
        templates.add(new JsForinPostfixTemplate(this));
        templates.add(new JsInstanceofExpressionPostfixTemplate(this));
        templates.add(new JsIsNullCheckPostfixTemplate());
        templates.add(new JsNotNullCheckPostfixTemplate());
        templates.add(new JsLogExpressionPostfixTemplate());
        templates.add(new JsNotExpressionPostfixTemplate());
        templates.add(new JsSwitchStatementPostfixTemplate());
        templates.add(new JsTypeofPostfixTemplate());
    }

    @NotNull
    @Override
    public Set<PostfixTemplate> getTemplates() {
        return templates;
    }

    @Override
    public boolean isTerminalSymbol(char currentChar) {
        // Only these two characters count as terminal symbols, as in foo.if; every other character
        // gives false.
        return currentChar == '.' || currentChar == '!';
    }

    /**
     * Nothing is prepared before a template expands.
     */
    @Override
    public void preExpand(@NotNull PsiFile file, @NotNull Editor editor) {
    }

    /**
     * Nothing is cleaned up after a template expands.
     */
    @Override
    public void afterExpand(@NotNull PsiFile file, @NotNull Editor editor) {
    }

    @NotNull
    @Override
    public PsiFile preCheck(@NotNull PsiFile copyFile, @NotNull Editor realEditor, int currentOffset) {
        // The copy is returned unchanged, with no edits at currentOffset, so the check runs on the
        // file as the platform copied it.
        return copyFile;
    }
}
