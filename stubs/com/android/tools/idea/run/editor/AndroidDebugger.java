// Stand-in for the host IDE's API: only what this plug-in calls.
package com.android.tools.idea.run.editor;

import com.android.ddmlib.Client;
import com.android.sdklib.AndroidVersion;
import com.android.tools.idea.run.tasks.DebugConnectorTask;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;

import org.jetbrains.android.facet.AndroidFacet;

import java.util.Set;

public interface AndroidDebugger<S extends AndroidDebuggerState> {
    ExtensionPointName<AndroidDebugger> EP_NAME = ExtensionPointName.create("com.android.run.androidDebugger");

    String getId();

    String getDisplayName();

    S createState();

    default AndroidDebuggerConfigurable<S> createConfigurable(RunConfiguration runConfiguration) {
        return new AndroidDebuggerConfigurable<>();
    }

    DebugConnectorTask getConnectDebuggerTask(ExecutionEnvironment env, AndroidVersion version, Set<String> applicationIds,
            AndroidFacet facet, S state, String runConfigTypeId);

    default boolean supportsProject(Project project) {
        return true;
    }

    void attachToClient(Project project, Client client);

    default boolean shouldBeDefault() {
        return false;
    }

    /** The debugger this one hands the work to, when it chooses one. */
    default AndroidDebugger getInternalDebugger() {
        return null;
    }
}
