// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.editor.Editor;

public interface TextEditor extends FileEditor {
    Editor getEditor();
}
