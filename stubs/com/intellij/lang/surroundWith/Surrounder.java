// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.lang.surroundWith;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;

/** Surrounds elements with code; gives the range to put the caret or selection at. */
public interface Surrounder {
    String getTemplateDescription();

    boolean isApplicable(PsiElement[] elements);

    TextRange surroundElements(Project project, Editor editor, PsiElement[] elements);
}
