// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.fileEditor;

/** The state of an editor, kept between sessions. */
public interface FileEditorState {
    default boolean canBeMergedWith(FileEditorState other, FileEditorStateLevel level) {
        return false;
    }
}
