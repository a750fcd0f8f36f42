// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.refactoring.rename;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

/** Starts renaming an element: the rename dialog asks for the new name. */
public class PsiElementRenameHandler {
    /** Without a screen the rename dialog answers cancel, so nothing is renamed. */
    public static void invoke(PsiElement element, Project project, PsiElement nameSuggestionContext, Editor editor) {
        System.out.println("[host] rename dialog for " + element + " cancelled (headless)");
    }
}
