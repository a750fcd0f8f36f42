// Stand-in for the host IDE's API: only what this plug-in calls.
package com.android.tools.idea.run.editor;

import com.android.ddmlib.Client;
import com.android.sdklib.AndroidVersion;
import com.android.tools.idea.run.tasks.ConnectJavaDebuggerTask;
import com.android.tools.idea.run.tasks.DebugConnectorTask;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;

import org.jetbrains.android.facet.AndroidFacet;

import java.util.Set;

/** The Java debugger kind; this host has no Java debugger engine, so attaching only reports the client. */
public class AndroidJavaDebugger extends AndroidDebuggerImplBase<AndroidDebuggerState> {
    public static final String ID = "Java";

    static {
        // The host's Android plug-in registers its own Java debugger next to the plug-ins' debugger kinds.
        com.intellij.openapi.extensions.impl.ExtensionsAreaImpl.register(
            new com.intellij.openapi.extensions.impl.ExtensionsAreaImpl.Registered("com.android.run.androidDebugger",
                java.util.Collections.singletonMap("implementation", AndroidJavaDebugger.class.getName()),
                new AndroidJavaDebugger()));
    }

    @Override
    public String getId() {
        return ID;
    }

    @Override
    public String getDisplayName() {
        return "Java Only";
    }

    @Override
    public AndroidDebuggerState createState() {
        return new AndroidDebuggerState();
    }

    @Override
    public DebugConnectorTask getConnectDebuggerTask(ExecutionEnvironment env, AndroidVersion version,
            Set<String> applicationIds, AndroidFacet facet, AndroidDebuggerState state, String runConfigTypeId) {
        return new ConnectJavaDebuggerTask(applicationIds, this, env.getProject(), true);
    }

    @Override
    public void attachToClient(Project project, Client client) {
        Logger.getInstance(AndroidJavaDebugger.class).info("Attach to " + client.getClientData().getClientDescription()
                + " on port " + getClientDebugPort(client));
    }
}
