// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.xdebugger.impl.actions.handlers;

import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.editor.Editor;
import com.intellij.xdebugger.XDebugSession;

import org.jetbrains.concurrency.AsyncPromise;
import org.jetbrains.concurrency.Promise;

/** Adds the expression selected in the editor to the watches. */
public abstract class XAddToWatchesFromEditorActionHandler extends XDebuggerActionHandler {
    @Override
    protected boolean isEnabled(XDebugSession session, DataContext dataContext) {
        return getSelectedText(dataContext) != null;
    }

    /** The text selected in the context's editor; null when none is. */
    protected static Promise<String> getTextToEvaluate(DataContext dataContext, XDebugSession session) {
        AsyncPromise<String> text = new AsyncPromise<>();
        text.setResult(getSelectedText(dataContext));
        return text;
    }

    private static String getSelectedText(DataContext dataContext) {
        Editor editor = CommonDataKeys.EDITOR.getData(dataContext);
        return editor == null ? null : editor.getSelectionModel().getSelectedText();
    }
}
