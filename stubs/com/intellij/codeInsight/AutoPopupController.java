// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.codeInsight;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiFile;

/**
 * Opens the completion popup as the user types, one a project; headless there is no popup, so a request is kept as
 * the last one asked for, its condition checked on the editor's file.
 */
public class AutoPopupController {
    private static final com.intellij.openapi.util.Key<AutoPopupController> KEY =
        com.intellij.openapi.util.Key.create("AutoPopupController");

    private final Project project;
    private Editor lastEditor;

    protected AutoPopupController(Project project) {
        this.project = project;
    }

    public static AutoPopupController getInstance(Project project) {
        synchronized (project) {
            AutoPopupController controller = project.getUserData(KEY);
            if (controller == null) {
                controller = new AutoPopupController(project);
                project.putUserData(KEY, controller);
            }
            return controller;
        }
    }

    public void scheduleAutoPopup(Editor editor) {
        lastEditor = editor;
    }

    public void autoPopupMemberLookup(Editor editor, Condition<? super PsiFile> condition) {
        PsiFile file = com.intellij.psi.PsiDocumentManager.getInstance(project).getPsiFile(editor.getDocument());
        if (file != null && condition.value(file)) {
            lastEditor = editor;
        }
    }

    /** The editor the last popup was asked for, or null. */
    public Editor getLastEditor() {
        return lastEditor;
    }
}
