// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.editor.impl;

/** Types a character into an editor; it can join later changes to the keystroke's undo step. */
public class DefaultRawTypedHandler {
    private boolean inPostProcessing;

    public void beginUndoablePostProcessing() {
        inPostProcessing = true;
    }

    public boolean isInUndoablePostProcessing() {
        return inPostProcessing;
    }
}
