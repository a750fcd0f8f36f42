// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.editor.impl;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.RangeMarker;
import com.intellij.openapi.editor.event.DocumentEvent;
import com.intellij.openapi.editor.event.DocumentListener;

/** A range of a document that moves with the text inserted or deleted before and inside it. */
public class RangeMarkerImpl implements RangeMarker, DocumentListener {
    private final Document document;
    private int startOffset;
    private int endOffset;
    private boolean greedyToRight;

    public RangeMarkerImpl(Document document, int startOffset, int endOffset) {
        this.document = document;
        this.startOffset = startOffset;
        this.endOffset = endOffset;
        document.addDocumentListener(this);
    }

    @Override
    public void documentChanged(DocumentEvent event) {
        int offset = event.getOffset();
        int oldEnd = offset + event.getOldLength();
        int delta = event.getNewLength() - event.getOldLength();
        startOffset = shift(startOffset, offset, oldEnd, delta, false);
        boolean grows = greedyToRight && endOffset == offset && offset == oldEnd;
        endOffset = Math.max(startOffset, grows ? endOffset + delta : shift(endOffset, offset, oldEnd, delta, true));
    }

    private static int shift(int position, int offset, int oldEnd, int delta, boolean isEnd) {
        if (position > oldEnd || position == oldEnd && offset < oldEnd) {
            return position + delta;
        }
        if (position == offset && offset == oldEnd) {
            // Text inserted at the range's start goes before it, at its end after it.
            return isEnd ? position : position + delta;
        }
        // Before the change it stays; inside a replaced part it moves to the change's start.
        return Math.min(position, offset);
    }

    @Override
    public Document getDocument() {
        return document;
    }

    @Override
    public int getStartOffset() {
        return startOffset;
    }

    @Override
    public int getEndOffset() {
        return endOffset;
    }

    @Override
    public void setGreedyToRight(boolean greedy) {
        greedyToRight = greedy;
    }

    @Override
    public void dispose() {
        document.removeDocumentListener(this);
    }
}
