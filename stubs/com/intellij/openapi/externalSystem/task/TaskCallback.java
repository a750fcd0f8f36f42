// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.externalSystem.task;

public interface TaskCallback {
    void onSuccess();

    void onFailure();
}
