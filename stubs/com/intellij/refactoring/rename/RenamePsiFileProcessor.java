// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.refactoring.rename;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFileSystemItem;

/** Renames files and folders. */
public class RenamePsiFileProcessor extends RenamePsiElementProcessor {
    @Override
    public boolean canProcessElement(PsiElement element) {
        return element instanceof PsiFileSystemItem;
    }

    /** The rename dialog of a file: the name with its extension. */
    public static class PsiFileRenameDialog extends RenameDialog {
        public PsiFileRenameDialog(Project project, PsiElement element, PsiElement context, Editor editor) {
            super(project, element, context, editor);
        }
    }
}
