// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi.impl.source.codeStyle;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.codeStyle.CodeStyleSettings;

/** Changes code once the formatter has run: on an element, or on a range of a file (giving the range's new extent). */
public interface PostFormatProcessor {
    PsiElement processElement(PsiElement source, CodeStyleSettings settings);

    TextRange processText(PsiFile source, TextRange rangeToReformat, CodeStyleSettings settings);
}
