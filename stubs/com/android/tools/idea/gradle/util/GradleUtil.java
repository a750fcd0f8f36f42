// Stand-in for the host IDE's API: only what this plug-in calls.
package com.android.tools.idea.gradle.util;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;

/** Gradle helpers. */
public final class GradleUtil {
    private GradleUtil() {
    }

    /** The module of a Gradle project path such as ":lib": the module named after its last part. */
    public static Module findModuleByGradlePath(Project project, String gradlePath) {
        String name = gradlePath.substring(gradlePath.lastIndexOf(':') + 1);
        return ModuleManager.getInstance(project).findModuleByName(name);
    }
}
