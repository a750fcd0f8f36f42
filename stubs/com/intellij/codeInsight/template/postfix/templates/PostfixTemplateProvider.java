// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.codeInsight.template.postfix.templates;

import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiFile;

import java.util.Set;

/** A language's postfix templates. */
public interface PostfixTemplateProvider {
    Set<PostfixTemplate> getTemplates();

    boolean isTerminalSymbol(char currentChar);

    void preExpand(PsiFile file, Editor editor);

    void afterExpand(PsiFile file, Editor editor);

    PsiFile preCheck(PsiFile copyFile, Editor realEditor, int currentOffset);
}
