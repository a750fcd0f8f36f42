/*
 * Log console for the PreviewerLog tool window; its text passes through PreviewerLogcatFormatter,
 * and lines are pushed in through addLine.
 */
package com.huawei.ide.log;

import com.intellij.diagnostic.logging.LogConsoleBase;
import com.intellij.diagnostic.logging.LogFilterModel;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowManager;
import com.intellij.psi.search.GlobalSearchScope;

import org.jetbrains.annotations.NotNull;

public class PreviewerLogConsole extends LogConsoleBase {

    private static final long serialVersionUID = 1L;
    private final Project myProject;

    public PreviewerLogConsole(@NotNull Project project, LogFilterModel logFilterModel) {
        super(project, null, "PreviewerLog", false,
                logFilterModel,
                GlobalSearchScope.allScope(project),
                new PreviewerLogcatFormatter());
        myProject = project;
    }

    @Override
    public boolean isActive() {
        // The console counts as active exactly when the PreviewerLog tool window is visible.
        ToolWindow toolWindow = ToolWindowManager.getInstance(myProject).getToolWindow("PreviewerLog");
        return toolWindow.isVisible();
    }

    /**
     * Public entry point used by PreviewerLogToolWindow.printLog; addMessage is the base class
     * method that takes in new text.
     */
    public void addLine(String line) {
        addMessage(line);
    }

}
