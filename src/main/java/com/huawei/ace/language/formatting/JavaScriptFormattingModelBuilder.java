/*
 * Builds the formatting model the platform uses to reformat JavaScript. It reads both the common
 * code style settings for the JavaScript language and the custom JavaScriptCodeStyleSettings, and
 * gives both to the root JavaScriptBlock. The root block starts at the whole file's node when the
 * containing file is a JavaScriptFile, and otherwise at the given element's own node.
 */
package com.huawei.ace.language.formatting;

import com.huawei.ace.language.JavaScriptLanguage;
import com.huawei.ace.language.codestyle.JavaScriptCodeStyleSettings;
import com.huawei.ace.language.formatting.block.JavaScriptBlock;
import com.huawei.ace.psi.JavaScriptFile;
import com.intellij.formatting.FormattingModel;
import com.intellij.formatting.FormattingModelBuilder;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.codeStyle.CommonCodeStyleSettings;

import javax.annotation.Nonnull;

/**
 * 格式化模块，入口
 *
 */
public class JavaScriptFormattingModelBuilder implements FormattingModelBuilder {
    @Nonnull
    @Override
    public FormattingModel createModel(PsiElement element, CodeStyleSettings settings) {
        PsiFile psiFile = element.getContainingFile();
        CommonCodeStyleSettings myDefaultSettings = settings.getCommonSettings(JavaScriptLanguage.INSTANCE);
        JavaScriptCodeStyleSettings jsCodeStyleSettings = settings.getCustomSettings(JavaScriptCodeStyleSettings.class);

        // The first argument picks the root node. A formatting request inside a JavaScriptFile
        // always builds blocks for the entire file, not just the element.
        return new JavaScriptFormattingModel(psiFile, settings,
            new JavaScriptBlock(psiFile instanceof JavaScriptFile ? psiFile.getNode() : element.getNode(), null, null, null, myDefaultSettings, jsCodeStyleSettings));
    }

    @Override
    public TextRange getRangeAffectingIndent(PsiFile file, int offset, ASTNode elementAtOffset) {
        // Null reports that no text range outside the usual block structure affects indentation at
        // the given offset.
        return null;
    }
}
