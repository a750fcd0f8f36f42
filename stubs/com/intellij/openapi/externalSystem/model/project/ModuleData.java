// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.externalSystem.model.project;

/**
 * A module of an external project.
 */
public class ModuleData {
    private final String myExternalName;

    public ModuleData(String externalName) {
        myExternalName = externalName;
    }

    public String getExternalName() {
        return myExternalName;
    }
}
