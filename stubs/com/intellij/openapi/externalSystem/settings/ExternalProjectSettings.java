// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.externalSystem.settings;

/**
 * The settings of one linked external project.
 */
public abstract class ExternalProjectSettings {
    private String myExternalProjectPath;

    public String getExternalProjectPath() {
        return myExternalProjectPath;
    }

    public void setExternalProjectPath(String externalProjectPath) {
        myExternalProjectPath = externalProjectPath;
    }
}
