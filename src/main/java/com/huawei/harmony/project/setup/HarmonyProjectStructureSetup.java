/*
 * Runs a project-level setup step that looks up the project's OhosProjectModules and asks it to
 * analyze the project structure. It keeps no state of its own.
 */
package com.huawei.harmony.project.setup;

import com.android.tools.idea.gradle.project.sync.setup.post.ProjectSetupStep;
import com.huawei.harmony.project.OhosProjectModules;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

/**
 * ProjectSetupStep的实现
 *
 */
public class HarmonyProjectStructureSetup extends ProjectSetupStep {

    public void setUpProject(@NotNull Project project) {
        OhosProjectModules projectModules = OhosProjectModules.getInstance(project);
        projectModules.analyzeProjectStructure();
    }
}
