/*
 * Lets the user pick one of the IDE's recent project paths from a dialog and opens it; update and
 * actionPerformed each read the recent paths afresh.
 */
package com.huawei.tools.idea.actions;

import com.intellij.ide.RecentProjectsManager;
import com.intellij.ide.impl.ProjectUtil;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.ui.Messages;

import org.jetbrains.annotations.NotNull;

/**
 * Lists the recently opened projects and opens the chosen one.
 */
public class ManageRecentProjectsAction extends AnAction implements DumbAware {
    public ManageRecentProjectsAction() {
        super("Recent Projects");
    }

    @Override
    public void update(@NotNull AnActionEvent e) {
        // The action is greyed out while the recent list is empty.
        e.getPresentation().setEnabled(!RecentProjectsManager.getInstance().getRecentPaths().isEmpty());
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent e) {
        String[] paths = RecentProjectsManager.getInstance().getRecentPaths().toArray(new String[0]);
        // The list is read again here because it can change between the last update and the click;
        // an empty list ends the action with no dialog.
        if (paths.length == 0) {
            return;
        }
        // The dialog preselects the first path and returns the chosen index, or a negative one
        // when nothing is chosen.
        int chosen = Messages.showChooseDialog(e.getProject(), "Project", "Recent Projects", null, paths, paths[0]);
        if (chosen >= 0) {
            ProjectUtil.openOrImport(paths[chosen], e.getProject(), false);
        }
    }
}
