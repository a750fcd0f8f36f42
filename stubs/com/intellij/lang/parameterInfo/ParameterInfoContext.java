// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.lang.parameterInfo;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;

/** Where parameter info is asked for: the file, the offset and the editor. */
public class ParameterInfoContext {
    private final PsiFile file;

    private final int offset;

    private final Editor editor;

    public ParameterInfoContext(PsiFile file, int offset, Editor editor) {
        this.file = file;
        this.offset = offset;
        this.editor = editor;
    }

    public PsiFile getFile() {
        return file;
    }

    public int getOffset() {
        return offset;
    }

    public Editor getEditor() {
        return editor;
    }

    public Project getProject() {
        return file == null ? null : file.getProject();
    }
}
