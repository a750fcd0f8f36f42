// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.codeInsight.completion;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;

/** Where a chosen item was inserted: the editor, the file and the inserted range. */
public class InsertionContext {
    private final Editor editor;
    private final PsiFile file;
    private final char completionChar;
    private final int startOffset;
    private final int tailOffset;
    private Runnable laterRunnable;

    public InsertionContext(Editor editor, PsiFile file, char completionChar, int startOffset, int tailOffset) {
        this.editor = editor;
        this.file = file;
        this.completionChar = completionChar;
        this.startOffset = startOffset;
        this.tailOffset = tailOffset;
    }

    public Editor getEditor() {
        return editor;
    }

    public Document getDocument() {
        return editor.getDocument();
    }

    public PsiFile getFile() {
        return file;
    }

    public Project getProject() {
        return editor.getProject();
    }

    public char getCompletionChar() {
        return completionChar;
    }

    public int getStartOffset() {
        return startOffset;
    }

    public int getTailOffset() {
        return tailOffset;
    }

    public void commitDocument() {
        if (getProject() != null) {
            PsiDocumentManager.getInstance(getProject()).commitDocument(getDocument());
        }
    }

    public Runnable getLaterRunnable() {
        return laterRunnable;
    }

    public void setLaterRunnable(Runnable laterRunnable) {
        this.laterRunnable = laterRunnable;
    }

    private final java.util.Map<OffsetKey, com.intellij.openapi.editor.RangeMarker> trackedOffsets = new java.util.HashMap<>();

    /** Keeps the offset current while the document changes; text inserted right at it goes before it. */
    public OffsetKey trackOffset(int offset, boolean movableToRight) {
        OffsetKey key = OffsetKey.create("tracked" + trackedOffsets.size());
        com.intellij.openapi.editor.RangeMarker marker = getDocument().createRangeMarker(offset, offset);
        trackedOffsets.put(key, marker);
        return key;
    }

    /** The current place of a tracked offset, -1 for a key this context does not track. */
    public int getOffset(OffsetKey key) {
        com.intellij.openapi.editor.RangeMarker marker = trackedOffsets.get(key);
        return marker == null ? -1 : marker.getStartOffset();
    }

    private boolean addCompletionChar = true;

    public void setAddCompletionChar(boolean addCompletionChar) {
        this.addCompletionChar = addCompletionChar;
    }

    public boolean shouldAddCompletionChar() {
        return addCompletionChar;
    }
}
