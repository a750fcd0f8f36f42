// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.lang;

import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiFile;

/** A handler that tells whether it applies where the caret is. */
public interface ContextAwareActionHandler {
    boolean isAvailableForQuickList(Editor editor, PsiFile file, DataContext dataContext);
}
