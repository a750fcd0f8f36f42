// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.externalSystem.model.project;

/**
 * A module of an external project.
 */
public class ModuleData {
    private final String myId;
    private final String myExternalName;
    private final String myLinkedExternalProjectPath;

    /** A module of the given id (a Gradle path, such as ":entry") and name, built in the given folder. */
    public ModuleData(String id, String externalName, String linkedExternalProjectPath) {
        myId = id;
        myExternalName = externalName;
        myLinkedExternalProjectPath = linkedExternalProjectPath;
    }

    public String getId() {
        return myId;
    }

    public String getExternalName() {
        return myExternalName;
    }

    public String getLinkedExternalProjectPath() {
        return myLinkedExternalProjectPath;
    }
}
