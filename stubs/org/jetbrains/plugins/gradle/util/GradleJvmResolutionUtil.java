// Stand-in for the host IDE's API: only what this plug-in calls.
package org.jetbrains.plugins.gradle.util;

import com.intellij.openapi.project.Project;

public class GradleJvmResolutionUtil {
    /**
     * The stand-in's linked Gradle projects keep the JVM their settings name.
     */
    public static void updateGradleJvm(Project project, String externalProjectPath) {
    }
}
