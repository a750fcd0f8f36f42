// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.externalSystem.settings;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The external projects linked to an IDE project.
 */
public abstract class AbstractExternalSystemSettings<PS extends ExternalProjectSettings> {
    private final List<PS> myLinkedProjectsSettings = new ArrayList<>();

    public synchronized Collection<PS> getLinkedProjectsSettings() {
        return new ArrayList<>(myLinkedProjectsSettings);
    }

    /**
     * Links the project; one linked already at that path is replaced.
     */
    public synchronized void linkProject(PS settings) {
        myLinkedProjectsSettings.removeIf(linked -> linked.getExternalProjectPath() != null
            && linked.getExternalProjectPath().equals(settings.getExternalProjectPath()));
        myLinkedProjectsSettings.add(settings);
    }
}
