// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.fileEditor;
import com.intellij.codeHighlighting.BackgroundEditorHighlighter;
import java.beans.PropertyChangeListener;
import javax.swing.JComponent;

/**
 * Most methods have defaults in this stub, whereas in the host each editor must write
 * getComponent, getName, isModified and isValid itself.
 */
public interface FileEditor extends com.intellij.openapi.util.UserDataHolder, com.intellij.openapi.Disposable {
    default com.intellij.openapi.vfs.VirtualFile getFile() {
        return null;
    }

    default JComponent getComponent() {
        return null;
    }

    default JComponent getPreferredFocusedComponent() {
        return getComponent();
    }

    default String getName() {
        return getClass().getSimpleName();
    }

    default void setState(FileEditorState state) {
    }

    default boolean isModified() {
        return false;
    }

    default boolean isValid() {
        return true;
    }

    default void selectNotify() {
    }

    default void deselectNotify() {
    }

    default void addPropertyChangeListener(PropertyChangeListener listener) {
    }

    default void removePropertyChangeListener(PropertyChangeListener listener) {
    }

    default BackgroundEditorHighlighter getBackgroundHighlighter() {
        return null;
    }

    default FileEditorLocation getCurrentLocation() {
        return null;
    }

    @Override
    default void dispose() {
    }
}
