// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.externalSystem.model.project;

/**
 * An external project: its name and the folder of its build.
 */
public class ProjectData {
    private final String myExternalName;
    private final String myLinkedExternalProjectPath;

    public ProjectData(String externalName, String linkedExternalProjectPath) {
        myExternalName = externalName;
        myLinkedExternalProjectPath = linkedExternalProjectPath;
    }

    public String getExternalName() {
        return myExternalName;
    }

    public String getLinkedExternalProjectPath() {
        return myLinkedExternalProjectPath;
    }
}
