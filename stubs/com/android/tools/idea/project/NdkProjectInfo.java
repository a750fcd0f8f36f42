// Stand-in for the host IDE's API: only what this plug-in calls.
package com.android.tools.idea.project;

import com.android.tools.idea.gradle.project.model.NdkModuleModel;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;

import java.util.Arrays;

/** Whether a project has native (NDK) modules. */
public class NdkProjectInfo {
    private final Project project;

    private NdkProjectInfo(Project project) {
        this.project = project;
    }

    public static NdkProjectInfo get(Project project) {
        return new NdkProjectInfo(project);
    }

    public boolean hasNdkModules() {
        return Arrays.stream(ModuleManager.getInstance(project).getModules())
            .anyMatch(module -> NdkModuleModel.get(module) != null);
    }
}
