// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.refactoring.util;

import com.intellij.codeInsight.hint.HintManager;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

/** Error reporting and write checks for refactorings. */
public class CommonRefactoringUtil {
    /** Shows the message as an error hint in the editor. */
    public static void showErrorHint(Project project, Editor editor, String message, String title, String helpId) {
        HintManager.getInstance().showErrorHint(editor, title == null ? message : title + ": " + message);
    }

    /** Whether the element's file may be changed; a read-only file gets an error hint. */
    public static boolean checkReadOnlyStatus(Project project, PsiElement element) {
        PsiFile file = element.getContainingFile();
        boolean writable = file == null || file.isWritable();
        if (!writable) {
            HintManager.getInstance().showErrorHint(null, "File " + file.getName() + " is read-only");
        }
        return writable;
    }
}
