// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.codeInsight.editorActions;

import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiFile;

/** Is told before and after backspace deletes a character. */
public abstract class BackspaceHandlerDelegate {
    public abstract void beforeCharDeleted(char c, PsiFile file, Editor editor);

    /** True where the delegate handled the deletion itself. */
    public abstract boolean charDeleted(char c, PsiFile file, Editor editor);
}
