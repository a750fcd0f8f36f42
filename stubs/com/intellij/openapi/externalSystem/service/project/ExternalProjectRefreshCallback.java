// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.externalSystem.service.project;

import com.intellij.openapi.externalSystem.model.DataNode;
import com.intellij.openapi.externalSystem.model.project.ProjectData;
import com.intellij.openapi.externalSystem.model.task.ExternalSystemTaskId;

public interface ExternalProjectRefreshCallback {
    void onSuccess(ExternalSystemTaskId taskId, DataNode<ProjectData> externalProject);
}
