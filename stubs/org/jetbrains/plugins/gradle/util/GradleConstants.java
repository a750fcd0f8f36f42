// Stand-in for the host IDE's API: only what this plug-in calls.
package org.jetbrains.plugins.gradle.util;

import com.intellij.openapi.externalSystem.model.ProjectSystemId;

public class GradleConstants {
    public static final ProjectSystemId SYSTEM_ID = new ProjectSystemId("GRADLE", "Gradle");
}
