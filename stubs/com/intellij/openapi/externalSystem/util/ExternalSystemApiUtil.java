// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.externalSystem.util;

import com.intellij.openapi.externalSystem.model.ProjectSystemId;
import com.intellij.openapi.externalSystem.settings.AbstractExternalSystemSettings;
import com.intellij.openapi.project.Project;

import org.jetbrains.plugins.gradle.settings.GradleSettings;
import org.jetbrains.plugins.gradle.util.GradleConstants;

public class ExternalSystemApiUtil {
    /**
     * The project's settings of the external system; the stand-in knows Gradle only.
     */
    public static AbstractExternalSystemSettings<?> getSettings(Project project, ProjectSystemId externalSystemId) {
        return GradleConstants.SYSTEM_ID.equals(externalSystemId) ? GradleSettings.getInstance(project) : null;
    }
}
