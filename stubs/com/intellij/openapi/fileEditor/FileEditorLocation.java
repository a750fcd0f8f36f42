// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.fileEditor;

/** A place in an editor. */
public interface FileEditorLocation extends Comparable<FileEditorLocation> {
    FileEditor getEditor();
}
