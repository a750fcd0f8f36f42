// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.fileEditor.impl;

import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

public class FileEditorManagerImpl extends FileEditorManager {
    protected FileEditorManagerImpl(Project project) {
        super(project);
    }

    /**
     * The project's editor manager, where it is this implementation; else null.
     */
    public static FileEditorManagerImpl getInstanceEx(Project project) {
        FileEditorManager manager = getInstance(project);
        return manager instanceof FileEditorManagerImpl ? (FileEditorManagerImpl) manager : null;
    }

    /**
     * The file of the selected editor, or null.
     */
    public VirtualFile getCurrentFile() {
        FileEditor editor = getSelectedEditor();
        return editor == null ? null : editor.getFile();
    }
}
