// Stand-in for the host IDE's API: only what this plug-in calls.
package com.android.tools.idea.gradle.npw.project;

import com.android.tools.idea.projectsystem.NamedModuleTemplate;

import java.io.File;

public final class GradleAndroidModuleTemplate {
    private GradleAndroidModuleTemplate() {
    }

    /**
     * The module's own folder under the project folder.
     */
    public static NamedModuleTemplate createDefaultTemplateAt(String projectPath, String moduleName) {
        return new NamedModuleTemplate("main", new File(projectPath, moduleName));
    }
}
