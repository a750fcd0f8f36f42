// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.options;

import com.intellij.openapi.project.Project;

public class ShowSettingsUtil {
    private static final ShowSettingsUtil INSTANCE = new ShowSettingsUtil();

    public static ShowSettingsUtil getInstance() {
        return INSTANCE;
    }

    // There is no settings dialog here: the page asked for is named on the output.
    public <T extends Configurable> void showSettingsDialog(Project project, Class<T> configurableClass) {
        System.out.println("Settings: " + configurableClass.getName());
    }
}
