// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.codeInsight.completion;

import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

/** Where completion was asked for: the element at the caret, the file, the caret offset and the editor. */
public class CompletionParameters {
    /**
     * In IntelliJ the position lies in a copy of the file with a dummy identifier inserted at the
     * caret; this stub holds whatever element its caller passed in.
     */
    private final PsiElement position;
    private final PsiFile originalFile;
    private final CompletionType completionType;
    private final int offset;
    private final int invocationCount;
    private final Editor editor;

    public CompletionParameters(PsiElement position, PsiFile originalFile, CompletionType completionType, int offset,
        int invocationCount, Editor editor) {
        this.position = position;
        this.originalFile = originalFile;
        this.completionType = completionType;
        this.offset = offset;
        this.invocationCount = invocationCount;
        this.editor = editor;
    }

    public PsiElement getPosition() {
        return position;
    }

    public PsiFile getOriginalFile() {
        return originalFile;
    }

    public PsiElement getOriginalPosition() {
        return originalFile == null ? null : originalFile.findElementAt(offset);
    }

    public CompletionType getCompletionType() {
        return completionType;
    }

    public int getOffset() {
        return offset;
    }

    public int getInvocationCount() {
        return invocationCount;
    }

    public boolean isAutoPopup() {
        return invocationCount == 0;
    }

    public Editor getEditor() {
        return editor;
    }
}
