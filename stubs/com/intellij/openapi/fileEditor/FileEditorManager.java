// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorFactory;
import com.intellij.openapi.fileEditor.impl.text.TextEditorImpl;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.Arrays;
import java.util.List;

/** The files open in a project's editor area, one text editor each; the last opened one is selected. */
public class FileEditorManager {
    private static final Map<Project, FileEditorManager> INSTANCES = new ConcurrentHashMap<>();

    private final Project project;
    private final Map<VirtualFile, FileEditor> open = new LinkedHashMap<>();
    private VirtualFile selected;

    protected FileEditorManager(Project project) {
        this.project = project;
    }

    public static FileEditorManager getInstance(Project project) {
        return INSTANCES.computeIfAbsent(project, com.intellij.openapi.fileEditor.impl.PsiAwareFileEditorManagerImpl::new);
    }

    /**
     * The focusEditor flag is ignored, and each file gets exactly one text editor, unlike the
     * host, which may open several editors from its providers; a file with no document gives an
     * empty array.
     */
    public FileEditor[] openFile(VirtualFile file, boolean focusEditor) {
        FileEditor editor;
        FileEditor oldEditor;
        VirtualFile oldFile;
        boolean opened = false;
        synchronized (this) {
            editor = open.get(file);
            if (editor == null) {
                Document document = FileDocumentManager.getInstance().getDocument(file);
                if (document == null) {
                    return new FileEditor[0];
                }
                editor = new TextEditorImpl(EditorFactory.getInstance().createEditor(document, project), file);
                open.put(file, editor);
                opened = true;
            }
            oldFile = selected;
            oldEditor = oldFile == null ? null : open.get(oldFile);
            selected = file;
        }
        FileEditorManagerListener publisher = project.getMessageBus()
            .syncPublisher(FileEditorManagerListener.FILE_EDITOR_MANAGER);
        if (opened) {
            publisher.fileOpened(this, file);
        }
        if (oldEditor != editor) {
            publisher.selectionChanged(new FileEditorManagerEvent(this, oldFile, oldEditor, file, editor));
        }
        return new FileEditor[] {editor};
    }

    public void closeFile(VirtualFile file) {
        FileEditor editor;
        synchronized (this) {
            editor = open.remove(file);
            // Closing the selected file leaves nothing selected and sends no selectionChanged
            // event, unlike the host, which selects another open file.
            if (file.equals(selected)) {
                selected = null;
            }
        }
        if (editor instanceof TextEditor) {
            EditorFactory.getInstance().releaseEditor(((TextEditor) editor).getEditor());
            project.getMessageBus().syncPublisher(FileEditorManagerListener.FILE_EDITOR_MANAGER).fileClosed(this, file);
        }
    }

    public synchronized FileEditor[] getAllEditors() {
        return open.values().toArray(new FileEditor[0]);
    }

    public synchronized VirtualFile[] getOpenFiles() {
        return open.keySet().toArray(new VirtualFile[0]);
    }

    public synchronized Editor getSelectedTextEditor() {
        FileEditor editor = selected == null ? null : open.get(selected);
        return editor instanceof TextEditor ? ((TextEditor) editor).getEditor() : null;
    }

    /** The text editor of the selected file; the lock is not needed here. */
    public Editor getSelectedTextEditor(boolean requiredLock) {
        return getSelectedTextEditor();
    }

    /** The selected file's editor, as the only one shown. */
    public synchronized FileEditor[] getSelectedEditors() {
        FileEditor editor = getSelectedEditor();
        return editor == null ? new FileEditor[0] : new FileEditor[] {editor};
    }

    public synchronized FileEditor getSelectedEditor() {
        return selected == null ? null : open.get(selected);
    }

    public List<FileEditor> openEditor(OpenFileDescriptor descriptor, boolean focusEditor) {
        return Arrays.asList(openFile(descriptor.getFile(), focusEditor));
    }

    /** Opens the descriptor's file in a text editor, with the caret at its offset; null where no text editor opens. */
    public com.intellij.openapi.editor.Editor openTextEditor(OpenFileDescriptor descriptor, boolean focusEditor) {
        for (FileEditor fileEditor : openFile(descriptor.getFile(), focusEditor)) {
            if (fileEditor instanceof TextEditor) {
                com.intellij.openapi.editor.Editor editor = ((TextEditor) fileEditor).getEditor();
                if (descriptor.getOffset() >= 0) {
                    editor.getCaretModel().moveToOffset(descriptor.getOffset());
                }
                return editor;
            }
        }
        return null;
    }
}
