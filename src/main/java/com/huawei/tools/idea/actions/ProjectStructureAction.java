/*
 * Opens the project structure dialog from the IDE menu. update() shows the entry with no project
 * or the default project, hides it for projects without a base path or not built with Gradle, and
 * disables it while a Gradle sync runs. actionPerformed() falls back to the default project when
 * the event has none, so the entry that update() shows in that case still works.
 */
package com.huawei.tools.idea.actions;

import com.android.tools.idea.gradle.project.GradleProjectInfo;
import com.android.tools.idea.gradle.project.sync.GradleSyncState;
import com.huawei.tools.idea.gradle.structure.ProjectStructureConfigurable;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.util.text.StringUtil;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * Opens the project structure dialog
 */
public class ProjectStructureAction extends AnAction implements DumbAware {
    @Override
    public void update(@NotNull AnActionEvent e) {
        Objects.requireNonNull(e, "e should not be null");
        Project project = e.getProject();
        if (project == null || project.isDefault()) {
            e.getPresentation().setEnabledAndVisible(true);
            return;
        }
        String projectPath = project.getBasePath();
        if (StringUtil.isEmpty(projectPath)) {
            e.getPresentation().setEnabledAndVisible(false);
            return;
        }

        if (GradleProjectInfo.getInstance(project).isBuildWithGradle()) {
            // Stays visible during a Gradle sync but is disabled until the sync ends.
            boolean isEnabled = !GradleSyncState.getInstance(project).isSyncInProgress();
            e.getPresentation().setEnabled(isEnabled);
            e.getPresentation().setVisible(true);
        } else {
            e.getPresentation().setEnabledAndVisible(false);
        }
    }

    /**
     * perform action
     *
     * @param e e
     */
    @Override
    public void actionPerformed(@NotNull AnActionEvent e) {
        Objects.requireNonNull(e, "e should not be null");
        Project project = e.getProject();
        if (project == null) {
            // With no open project the dialog is built for the default project, matching update()
            // showing the entry when there is no project.
            project = ProjectManager.getInstance().getDefaultProject();
        }
        ProjectStructureConfigurable projectStructureConfigurable = new ProjectStructureConfigurable(project);
        projectStructureConfigurable.showStructure();
    }
}
