// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.editor.event;

public interface CaretListener {
    default void caretPositionChanged(CaretEvent event) {
    }
}
