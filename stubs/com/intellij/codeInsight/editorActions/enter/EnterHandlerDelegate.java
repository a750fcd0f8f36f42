// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.codeInsight.editorActions.enter;

import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.actionSystem.EditorActionHandler;
import com.intellij.openapi.util.Ref;
import com.intellij.psi.PsiFile;

/** Takes part in typing Enter: before the line break is inserted, and after. */
public interface EnterHandlerDelegate {
    /** What happens next. */
    enum Result {
        Default, Continue, DefaultForceIndent, DefaultSkipIndent, Stop
    }

    Result preprocessEnter(PsiFile file, Editor editor, Ref<Integer> caretOffset, Ref<Integer> caretAdvance,
                           DataContext dataContext, EditorActionHandler originalHandler);

    Result postProcessEnter(PsiFile file, Editor editor, DataContext dataContext);
}
