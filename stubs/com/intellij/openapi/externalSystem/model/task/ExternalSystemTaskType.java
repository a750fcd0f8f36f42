// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.externalSystem.model.task;

public enum ExternalSystemTaskType {
    RESOLVE_PROJECT,
    EXECUTE_TASK,
    REFRESH_TASKS_LIST
}
