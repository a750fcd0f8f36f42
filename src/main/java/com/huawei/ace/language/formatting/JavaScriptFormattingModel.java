package com.huawei.ace.language.formatting;

import com.intellij.formatting.Block;
import com.intellij.psi.PsiFile;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.formatter.DocumentBasedFormattingModel;

/**
 * The formatting model of a JavaScript file: its root block over the file's document.
 */
public class JavaScriptFormattingModel extends DocumentBasedFormattingModel {
    public JavaScriptFormattingModel(PsiFile file, CodeStyleSettings settings, Block rootBlock) {
        super(rootBlock, file.getProject(), settings, file.getFileType(), file);
    }
}
