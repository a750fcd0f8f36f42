/*
 * Action group whose visibility and enabled state are set by its own update rather than by its
 * child items. It is shown only for directories that ProjectUtil recognizes as Harmony projects.
 * It is enabled only when OhosProjectModules reports at least one assemble module.
 */
package com.huawei.hap.actions;

import com.huawei.common.ProjectUtil;
import com.huawei.harmony.project.OhosProjectModules;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

/**
 * Define build view' group menu items includes
 * BuildHap(s)
 */
public class ZidaneBuildGroup extends DefaultActionGroup {
    private static final Logger LOG = Logger.getInstance(ZidaneBuildGroup.class);

    @Override
    public void update(@NotNull AnActionEvent anActionEvent) {
        if (anActionEvent == null) {
            return;
        }
        Project project = anActionEvent.getProject();
        if (project == null) {
            return;
        }

        // Visibility and enabled state are separate, so a Harmony project with no assemble modules
        // shows the group greyed out.
        anActionEvent.getPresentation().setVisible(ProjectUtil.isHarmonyProject(project.getBasePath()));
        boolean isAssembleActive = !OhosProjectModules.getInstance(project).getAssembleModules().isEmpty();
        anActionEvent.getPresentation().setEnabled(isAssembleActive);
    }

    @Override
    public boolean disableIfNoVisibleChildren() {
        // Returning false stops the group from being disabled just because none of its children
        // are visible; update alone decides.
        return false;
    }
}
