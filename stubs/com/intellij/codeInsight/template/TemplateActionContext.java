// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.codeInsight.template;

import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiFile;

/** Where a template is to be used: a file, an editor and the range of offsets. */
public final class TemplateActionContext {
    private final PsiFile file;
    private final Editor editor;
    private final int startOffset;
    private final int endOffset;
    private final boolean surrounding;

    private TemplateActionContext(PsiFile file, Editor editor, int startOffset, int endOffset, boolean surrounding) {
        this.file = file;
        this.editor = editor;
        this.startOffset = startOffset;
        this.endOffset = endOffset;
        this.surrounding = surrounding;
    }

    public static TemplateActionContext create(PsiFile file, Editor editor, int startOffset, int endOffset,
                                               boolean surrounding) {
        return new TemplateActionContext(file, editor, startOffset, endOffset, surrounding);
    }

    public PsiFile getFile() {
        return file;
    }

    public Editor getEditor() {
        return editor;
    }

    public int getStartOffset() {
        return startOffset;
    }

    public int getEndOffset() {
        return endOffset;
    }

    public boolean isSurrounding() {
        return surrounding;
    }
}
