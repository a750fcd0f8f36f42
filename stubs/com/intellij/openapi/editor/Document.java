// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.editor;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.editor.event.DocumentListener;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.UserDataHolder;

public interface Document extends UserDataHolder {
    String getText();

    String getText(TextRange range);

    CharSequence getCharsSequence();

    CharSequence getImmutableCharSequence();

    int getTextLength();

    int getLineCount();

    int getLineNumber(int offset);

    int getLineStartOffset(int line);

    int getLineEndOffset(int line);

    void insertString(int offset, CharSequence text);

    void deleteString(int startOffset, int endOffset);

    void replaceString(int startOffset, int endOffset, CharSequence text);

    void setText(CharSequence text);

    boolean isWritable();

    long getModificationStamp();

    void addDocumentListener(DocumentListener listener);

    void addDocumentListener(DocumentListener listener, Disposable parentDisposable);

    void removeDocumentListener(DocumentListener listener);

    /** A range that follows this document's changes until it is disposed. */
    default RangeMarker createRangeMarker(int startOffset, int endOffset) {
        return new com.intellij.openapi.editor.impl.RangeMarkerImpl(this, startOffset, endOffset);
    }

    /** The stand-in's documents change only through this process: every marker survives. */
    default RangeMarker createRangeMarker(int startOffset, int endOffset, boolean surviveOnExternalChange) {
        return createRangeMarker(startOffset, endOffset);
    }
}
