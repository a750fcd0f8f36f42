// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.fileEditor;

public interface FileDocumentManagerListener {
    default void beforeDocumentSaving(com.intellij.openapi.editor.Document document) {
    }
}
