// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.codeInsight.intention;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

/** An intention on the element at the caret. */
public abstract class PsiElementBaseIntentionAction implements IntentionAction {
    public abstract boolean isAvailable(Project project, Editor editor, PsiElement element);

    public abstract void invoke(Project project, Editor editor, PsiElement element);

    public String getText() {
        // Gives the family name in this stub, whereas in the IDE the text is the one last passed
        // to setText and stays empty until it is set.
        return getFamilyName();
    }

    public abstract String getFamilyName();

    public boolean startInWriteAction() {
        return true;
    }

    @Override
    public boolean isAvailable(Project project, Editor editor, PsiFile file) {
        PsiElement element = getElementAtCaret(editor, file);
        return element != null && isAvailable(project, editor, element);
    }

    @Override
    public void invoke(Project project, Editor editor, PsiFile file) {
        PsiElement element = getElementAtCaret(editor, file);
        if (element != null) {
            invoke(project, editor, element);
        }
    }

    private static PsiElement getElementAtCaret(Editor editor, PsiFile file) {
        return editor == null || file == null ? null : file.findElementAt(editor.getCaretModel().getOffset());
    }
}
