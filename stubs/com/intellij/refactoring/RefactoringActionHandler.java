// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.refactoring;

import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

/** Runs a refactoring on the editor's selection or on chosen elements. */
public interface RefactoringActionHandler {
    void invoke(Project project, Editor editor, PsiFile file, DataContext dataContext);

    void invoke(Project project, PsiElement[] elements, DataContext dataContext);
}
