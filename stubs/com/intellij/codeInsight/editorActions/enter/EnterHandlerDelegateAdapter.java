// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.codeInsight.editorActions.enter;

import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.actionSystem.EditorActionHandler;
import com.intellij.openapi.util.Ref;
import com.intellij.psi.PsiFile;

/** An Enter handler that lets Enter go on unchanged unless it overrides a step. */
public class EnterHandlerDelegateAdapter implements EnterHandlerDelegate {
    @Override
    public Result preprocessEnter(PsiFile file, Editor editor, Ref<Integer> caretOffset, Ref<Integer> caretAdvance,
                                  DataContext dataContext, EditorActionHandler originalHandler) {
        return Result.Continue;
    }

    @Override
    public Result postProcessEnter(PsiFile file, Editor editor, DataContext dataContext) {
        return Result.Continue;
    }
}
