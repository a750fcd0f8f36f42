// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.codeInsight.intention;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;
import com.intellij.util.IncorrectOperationException;

/** An action offered at the caret (Alt+Enter). */
public interface IntentionAction {
    IntentionAction[] EMPTY_ARRAY = new IntentionAction[0];

    String getText();

    String getFamilyName();

    boolean isAvailable(Project project, Editor editor, PsiFile file);

    void invoke(Project project, Editor editor, PsiFile file) throws IncorrectOperationException;

    default boolean startInWriteAction() {
        return true;
    }
}
