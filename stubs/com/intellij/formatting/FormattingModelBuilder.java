// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.formatting;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.codeStyle.CodeStyleSettings;

/** Builds the formatting model of an element's file. */
public interface FormattingModelBuilder {
    FormattingModel createModel(PsiElement element, CodeStyleSettings settings);

    default TextRange getRangeAffectingIndent(PsiFile file, int offset, ASTNode elementAtOffset) {
        return null;
    }
}
