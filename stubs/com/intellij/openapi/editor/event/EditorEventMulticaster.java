// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.editor.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Listeners that hear of every document's changes.
 */
public class EditorEventMulticaster {
    private final List<DocumentListener> myDocumentListeners = new CopyOnWriteArrayList<>();

    public void addDocumentListener(DocumentListener listener) {
        myDocumentListeners.add(listener);
    }

    public List<DocumentListener> getDocumentListeners() {
        return myDocumentListeners;
    }

    private final List<CaretListener> myCaretListeners = new CopyOnWriteArrayList<>();

    public void addCaretListener(CaretListener listener) {
        myCaretListeners.add(listener);
    }

    public void removeCaretListener(CaretListener listener) {
        myCaretListeners.remove(listener);
    }

    /** Tells every caret listener that a caret moved. */
    public void fireCaretPositionChanged(CaretEvent event) {
        for (CaretListener listener : myCaretListeners) {
            listener.caretPositionChanged(event);
        }
    }
}
