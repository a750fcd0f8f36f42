/*
 * Builds the model the platform formatter works on: it reads the plugin's CSS settings, turns
 * three of them into spacing rules, and hands these, a root block and the file's document to a
 * document-based model.
 */
package com.huawei.ace.language.formatting;

import com.huawei.ace.language.CssLanguage;
import com.huawei.ace.language.psi.CssTypes;
import com.intellij.formatting.FormattingModel;
import com.intellij.formatting.FormattingModelBuilder;
import com.intellij.formatting.SpacingBuilder;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.formatter.DocumentBasedFormattingModel;
import com.intellij.psi.formatter.FormattingDocumentModelImpl;

/**
 * The formatting model of a CSS file: CSS formatting blocks over its nodes, spaced by the CSS code-style settings
 * (after a property's colon, before a block's brace, between top-level rules).
 */
public class CssFormattingModelBuilder implements FormattingModelBuilder {
    @Override
    public FormattingModel createModel(PsiElement element, CodeStyleSettings settings) {
        // The model always starts from the containing file, so formatting is driven from the
        // file's root node whatever element was passed in.
        PsiFile file = element.getContainingFile();
        CssCodeStyleSettings cssSettings = settings.getCustomSettings(CssCodeStyleSettings.class);
        // spaceIf gives one space when the flag is on and none when it is off, so with
        // SPACE_AFTER_COLON on, color:red becomes color: red; two adjacent RULE nodes get
        // BLANK_LINES_AROUND_TOP blank lines between them.
        SpacingBuilder spacing = new SpacingBuilder(settings, CssLanguage.INSTANCE)
            .afterInside(CssTypes.COLON, CssTypes.PROPERTY).spaceIf(cssSettings.SPACE_AFTER_COLON)
            .before(CssTypes.BLOCK).spaceIf(cssSettings.SPACE_OPENING_BRACE)
            .between(CssTypes.RULE, CssTypes.RULE).blankLines(cssSettings.BLANK_LINES_AROUND_TOP);
        CssFormattingBlock root = new CssFormattingBlock(file.getNode(), null, null, spacing, cssSettings,
            FormattingDocumentModelImpl.createOn(file));
        return new DocumentBasedFormattingModel(root, file.getProject(), settings, file.getFileType(), file);
    }
}
