// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.codeInsight.actions;

import com.intellij.codeInsight.CodeInsightActionHandler;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;

/** An editor action whose work a handler does; it is shown for the files it is valid for. */
public abstract class CodeInsightAction extends AnAction {
    protected abstract CodeInsightActionHandler getHandler();

    protected boolean isValidForFile(Project project, Editor editor, PsiFile file) {
        return true;
    }

    protected void update(Presentation presentation, Project project, Editor editor, PsiFile file, DataContext dataContext, String actionPlace) {
        presentation.setEnabledAndVisible(isValidForFile(project, editor, file));
    }

    @Override
    public void update(AnActionEvent e) {
        Project project = e.getProject();
        Editor editor = e.getData(CommonDataKeys.EDITOR);
        PsiFile file = e.getData(CommonDataKeys.PSI_FILE);
        if (project == null || editor == null || file == null) {
            e.getPresentation().setEnabledAndVisible(false);
            return;
        }
        update(e.getPresentation(), project, editor, file, e.getDataContext(), null);
    }

    @Override
    public void actionPerformed(AnActionEvent e) {
        Project project = e.getProject();
        Editor editor = e.getData(CommonDataKeys.EDITOR);
        PsiFile file = e.getData(CommonDataKeys.PSI_FILE);
        if (project != null && editor != null && file != null) {
            // This stub calls the handler directly, unlike IntelliJ, which runs it inside a
            // command and also inside a write action when the handler asks for one.
            getHandler().invoke(project, editor, file);
        }
    }
}
