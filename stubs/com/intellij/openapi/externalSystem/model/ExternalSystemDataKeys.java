// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.externalSystem.model;

import com.intellij.openapi.actionSystem.DataKey;

public class ExternalSystemDataKeys {
    public static final DataKey<ProjectSystemId> EXTERNAL_SYSTEM_ID = DataKey.create("external.system.id");

    public static final com.intellij.openapi.util.Key<Boolean> NEWLY_CREATED_PROJECT =
        com.intellij.openapi.util.Key.create("external.system.newly.created.project");

    public static final com.intellij.openapi.util.Key<Boolean> NEWLY_IMPORTED_PROJECT =
        com.intellij.openapi.util.Key.create("external.system.newly.imported.project");
}
