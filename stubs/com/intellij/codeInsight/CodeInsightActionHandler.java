// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.codeInsight;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

/** Does the work of a code-insight action in an editor. */
public interface CodeInsightActionHandler {
    void invoke(Project project, Editor editor, PsiFile file);

    default boolean startInWriteAction() {
        return true;
    }

    default PsiElement getElementToMakeWritable(PsiFile currentFile) {
        return currentFile;
    }
}
