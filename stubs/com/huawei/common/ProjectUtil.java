// Stand-in for the maker's absent library com.huawei.common: only what this plug-in calls.
package com.huawei.common;

import com.intellij.openapi.project.Project;

/**
 * Project checks of the HarmonyOS tools.
 */
public final class ProjectUtil {
    private ProjectUtil() {
    }

    public static boolean isHarmonyProject(Project project) {
        return project != null && isHarmonyProject(project.getBasePath());
    }

    public static boolean isHarmonyProject(String projectPath) {
        return HarmonyProjectDetector.containsHarmonyGradlePlugin(projectPath, true);
    }
}
