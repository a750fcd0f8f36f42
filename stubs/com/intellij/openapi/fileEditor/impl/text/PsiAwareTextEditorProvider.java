// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.fileEditor.impl.text;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.EditorFactory;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorPolicy;
import com.intellij.openapi.fileEditor.FileEditorProvider;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

/** The host's text editor of files with text. */
public class PsiAwareTextEditorProvider implements FileEditorProvider {
    @Override
    public boolean accept(Project project, VirtualFile file) {
        // Binary files pass here too, and checking one caches its document; the host's text editor
        // provider checks the file type instead.
        return !file.isDirectory() && FileDocumentManager.getInstance().getDocument(file) != null;
    }

    @Override
    public FileEditor createEditor(Project project, VirtualFile file) {
        Document document = FileDocumentManager.getInstance().getDocument(file);
        return new TextEditorImpl(EditorFactory.getInstance().createEditor(document, project), file);
    }

    @Override
    public String getEditorTypeId() {
        return "text-editor";
    }

    @Override
    public FileEditorPolicy getPolicy() {
        return FileEditorPolicy.NONE;
    }
}
