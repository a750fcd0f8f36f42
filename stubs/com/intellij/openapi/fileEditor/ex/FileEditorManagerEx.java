// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.fileEditor.ex;

import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.impl.EditorWindow;
import com.intellij.openapi.project.Project;

/** The project's editors, with the window of the selected one. */
public class FileEditorManagerEx {
    private final FileEditorManager manager;

    private FileEditorManagerEx(FileEditorManager manager) {
        this.manager = manager;
    }

    public static FileEditorManagerEx getInstanceEx(Project project) {
        return new FileEditorManagerEx(FileEditorManager.getInstance(project));
    }

    /** This host has one editor window: the one of the selected editor. */
    public EditorWindow getCurrentWindow() {
        FileEditor selected = manager.getSelectedEditor();
        return new EditorWindow(selected == null ? null : selected.getFile());
    }
}
