// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.editor.ex;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.editor.impl.event.MarkupModelListener;
import com.intellij.openapi.editor.markup.MarkupModel;

/** A markup model that tells listeners about its highlighters. */
public interface MarkupModelEx extends MarkupModel {
    void addMarkupModelListener(Disposable parentDisposable, MarkupModelListener listener);
}
