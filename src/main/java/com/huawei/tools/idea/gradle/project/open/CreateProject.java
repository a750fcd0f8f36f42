package com.huawei.tools.idea.gradle.project.open;

import com.intellij.ide.impl.OpenProjectTask;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ex.ProjectManagerEx;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/**
 * Opens a project that was just made.
 */
public final class CreateProject {
    private CreateProject() {
    }

    /**
     * Opens the made project in a frame of its own.
     */
    public static void openProjectInNewFrame(@NotNull Path path, @NotNull Project project) {
        if (!project.isOpen()) {
            ProjectManagerEx.getInstanceEx().openProject(path, OpenProjectTask.withCreatedProject(project));
        }
    }
}
