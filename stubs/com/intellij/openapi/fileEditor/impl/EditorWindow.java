// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.fileEditor.impl;

import com.intellij.openapi.actionSystem.DataKey;
import com.intellij.openapi.vfs.VirtualFile;

/** A window of editors and its selected file. */
public class EditorWindow {
    public static final DataKey<EditorWindow> DATA_KEY = DataKey.create("editorWindow");

    private final VirtualFile selectedFile;

    public EditorWindow(VirtualFile selectedFile) {
        this.selectedFile = selectedFile;
    }

    public VirtualFile getSelectedFile() {
        return selectedFile;
    }
}
