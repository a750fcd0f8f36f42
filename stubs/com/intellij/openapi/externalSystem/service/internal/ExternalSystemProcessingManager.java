// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.externalSystem.service.internal;

import com.intellij.openapi.externalSystem.model.task.ExternalSystemTaskType;
import com.intellij.openapi.project.Project;

/**
 * The external system tasks in progress; the stand-in's tasks run to their end at once, so none is.
 */
public class ExternalSystemProcessingManager {
    public boolean hasTaskOfTypeInProgress(ExternalSystemTaskType type, Project project) {
        return false;
    }
}
