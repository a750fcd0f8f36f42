// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.editor.impl;

import com.intellij.openapi.editor.EditorFactory;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.event.DocumentEvent;
import com.intellij.openapi.editor.event.DocumentListener;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.UserDataHolderBase;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The text of a document in memory; each change is told to its listeners before and after. */
public class DocumentImpl extends UserDataHolderBase implements Document {
    private final StringBuilder text;
    private final List<DocumentListener> listeners = new CopyOnWriteArrayList<>();
    private volatile long modificationStamp;
    private boolean writable = true;

    public DocumentImpl(CharSequence text) {
        this.text = new StringBuilder(text.toString().replace("\r\n", "\n"));
    }

    @Override
    public synchronized String getText() {
        return text.toString();
    }

    @Override
    public synchronized String getText(TextRange range) {
        return text.substring(range.getStartOffset(), range.getEndOffset());
    }

    @Override
    public CharSequence getCharsSequence() {
        return getText();
    }

    @Override
    public CharSequence getImmutableCharSequence() {
        return getText();
    }

    @Override
    public synchronized int getTextLength() {
        return text.length();
    }

    @Override
    public synchronized int getLineCount() {
        int count = 1;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '\n') {
                count++;
            }
        }
        return count;
    }

    @Override
    public synchronized int getLineNumber(int offset) {
        int line = 0;
        for (int i = 0; i < offset && i < text.length(); i++) {
            if (text.charAt(i) == '\n') {
                line++;
            }
        }
        return line;
    }

    @Override
    public synchronized int getLineStartOffset(int line) {
        if (line < 0 || line >= getLineCount()) {
            throw new IndexOutOfBoundsException("Wrong line: " + line + ". Available lines count: " + getLineCount());
        }
        int offset = 0;
        for (int i = 0; i < line; i++) {
            offset = text.indexOf("\n", offset) + 1;
        }
        return offset;
    }

    @Override
    public synchronized int getLineEndOffset(int line) {
        int start = getLineStartOffset(line);
        int end = text.indexOf("\n", start);
        return end < 0 ? text.length() : end;
    }

    @Override
    public void insertString(int offset, CharSequence s) {
        replaceString(offset, offset, s);
    }

    @Override
    public void deleteString(int startOffset, int endOffset) {
        replaceString(startOffset, endOffset, "");
    }

    /**
     * No write action is demanded and the writable flag is never checked, unlike the IDE, which
     * throws a ReadOnlyModificationException when a read-only document is changed.
     */
    @Override
    public void replaceString(int startOffset, int endOffset, CharSequence s) {
        DocumentEvent event;
        synchronized (this) {
            event = new DocumentEvent(this, startOffset, text.substring(startOffset, endOffset), s.toString());
        }
        for (DocumentListener listener : listeners) {
            listener.beforeDocumentChange(event);
        }
        for (DocumentListener listener : EditorFactory.getInstance().getEventMulticaster().getDocumentListeners()) {
            listener.beforeDocumentChange(event);
        }
        synchronized (this) {
            text.replace(startOffset, endOffset, s.toString());
            modificationStamp++;
        }
        for (DocumentListener listener : listeners) {
            listener.documentChanged(event);
        }
        for (DocumentListener listener : EditorFactory.getInstance().getEventMulticaster().getDocumentListeners()) {
            listener.documentChanged(event);
        }
    }

    @Override
    public void setText(CharSequence s) {
        replaceString(0, getTextLength(), s);
    }

    @Override
    public boolean isWritable() {
        return writable;
    }

    public void setReadOnly(boolean readOnly) {
        writable = !readOnly;
    }

    @Override
    public long getModificationStamp() {
        return modificationStamp;
    }

    @Override
    public void addDocumentListener(DocumentListener listener) {
        listeners.add(listener);
    }

    @Override
    public void addDocumentListener(DocumentListener listener, Disposable parentDisposable) {
        listeners.add(listener);
        Disposer.register(parentDisposable, () -> listeners.remove(listener));
    }

    @Override
    public void removeDocumentListener(DocumentListener listener) {
        listeners.remove(listener);
    }
}
