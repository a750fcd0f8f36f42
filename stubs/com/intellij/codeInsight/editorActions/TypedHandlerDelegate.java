// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.codeInsight.editorActions;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;

/** Takes part in typing a character: before and after it is inserted, and in opening completion. */
public abstract class TypedHandlerDelegate {
    /** Whether the other handlers still run. */
    public enum Result {
        STOP, CONTINUE, DEFAULT
    }

    public Result checkAutoPopup(char charTyped, Project project, Editor editor, PsiFile file) {
        return Result.CONTINUE;
    }

    public Result beforeCharTyped(char c, Project project, Editor editor, PsiFile file, com.intellij.openapi.fileTypes.FileType fileType) {
        return Result.CONTINUE;
    }

    public Result charTyped(char c, Project project, Editor editor, PsiFile file) {
        return Result.CONTINUE;
    }
}
