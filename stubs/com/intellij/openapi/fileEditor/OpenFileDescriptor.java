// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.pom.Navigatable;

/** A place in a file: navigating opens the file in the editor area with the caret there. */
public class OpenFileDescriptor implements Navigatable {
    private final Project project;
    private final VirtualFile file;
    private final int offset;

    public OpenFileDescriptor(Project project, VirtualFile file, int offset) {
        this.project = project;
        this.file = file;
        this.offset = offset;
    }

    public OpenFileDescriptor(Project project, VirtualFile file) {
        this(project, file, -1);
    }

    public Project getProject() {
        return project;
    }

    public VirtualFile getFile() {
        return file;
    }

    public int getOffset() {
        return offset;
    }

    @Override
    public void navigate(boolean requestFocus) {
        FileEditorManager.getInstance(project).openFile(file, requestFocus);
        Editor editor = FileEditorManager.getInstance(project).getSelectedTextEditor();
        if (editor != null && offset >= 0) {
            editor.getCaretModel().moveToOffset(offset);
        }
    }

    @Override
    public boolean canNavigate() {
        return file != null && file.isValid();
    }

    @Override
    public boolean canNavigateToSource() {
        return canNavigate();
    }

    /** Moves the caret of the editor to the descriptor's offset. */
    public void navigateIn(Editor editor) {
        if (offset >= 0) {
            editor.getCaretModel().moveToOffset(offset);
        }
    }
}
