// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.fileEditor.impl.text;
import javax.swing.JComponent;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.openapi.util.Key;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.TextEditor;
import com.intellij.openapi.vfs.VirtualFile;

/** The text editor of a file opened in the editor area. */
public class TextEditorImpl implements TextEditor {
    private final Editor editor;
    private final VirtualFile file;

    public TextEditorImpl(Editor editor, VirtualFile file) {
        this.editor = editor;
        this.file = file;
    }

    @Override
    public Editor getEditor() {
        return editor;
    }

    @Override
    public VirtualFile getFile() {
        return file;
    }

    private final UserDataHolderBase userData = new UserDataHolderBase();

    @Override
    public <T> T getUserData(Key<T> key) {
        return userData.getUserData(key);
    }

    @Override
    public <T> void putUserData(Key<T> key, T value) {
        userData.putUserData(key, value);
    }

    @Override
    public JComponent getComponent() {
        // Returns the editor's own component, whereas the host's text editor returns a panel that
        // wraps the editor.
        return editor.getComponent();
    }
}
