/*
 * Connects BraceEnforcer to the platform's post-format step. Each call builds a new enforcer from
 * the given settings, so no range or state carries over between calls. One method returns the
 * edited element; the other returns the reformat range grown by any inserted braces.
 */
package com.huawei.ace.language.formatting;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.impl.source.codeStyle.PostFormatProcessor;

import org.jetbrains.annotations.NotNull;

final class BracePostFormatProcessor implements PostFormatProcessor {

    @NotNull
    @Override
    public PsiElement processElement(@NotNull PsiElement source, @NotNull CodeStyleSettings settings) {
        return new BraceEnforcer(settings).process(source);
    }

    @NotNull
    @Override
    public TextRange processText(@NotNull PsiFile source, @NotNull TextRange rangeToReformat, @NotNull CodeStyleSettings settings) {
        return new BraceEnforcer(settings).processText(source, rangeToReformat);
    }
}
