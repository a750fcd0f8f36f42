// Stand-in for the host IDE's API: only what this plug-in calls.
package com.android.tools.idea.run.editor;

import com.android.ddmlib.Client;
import com.android.sdklib.AndroidVersion;
import com.android.tools.idea.run.tasks.ConnectJavaDebuggerTask;
import com.android.tools.idea.run.tasks.DebugConnectorTask;
import com.intellij.debugger.DebugEnvironment;
import com.intellij.debugger.DebuggerManagerEx;
import com.intellij.debugger.engine.JavaDebugProcess;
import com.intellij.debugger.impl.DebuggerSession;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.RemoteConnection;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.xdebugger.XDebugProcess;
import com.intellij.xdebugger.XDebugProcessStarter;
import com.intellij.xdebugger.XDebugSession;
import com.intellij.xdebugger.XDebuggerManager;

import org.jetbrains.android.facet.AndroidFacet;

import java.util.Locale;
import java.util.Set;

/**
 * The Java debugger kind. Attaching opens the host's Java session on the client's debug port: this host has no Java
 * debugger engine, so, as for the dual debugger's Java half, the session is a plain one over the remote connection.
 */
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
        String name =
            String.format(Locale.ENGLISH, "%s Debugger (%d)", getDisplayName(), client.getClientData().getPid());
        RemoteConnection connection = new RemoteConnection(true, "localhost", getClientDebugPort(client), false);
        DebugEnvironment environment = new DebugEnvironment() {
            @Override
            public String getSessionName() {
                return name;
            }

            @Override
            public RemoteConnection getRemoteConnection() {
                return connection;
            }
        };
        // The host's Java debugger first looks for a session already attached to this port and
        // brings it forward; this stub skips that check and always attaches anew.
        DebuggerSession javaSession = DebuggerManagerEx.getInstanceEx(project).attachVirtualMachine(environment);
        try {
            XDebuggerManager.getInstance(project).startSessionAndShowTab(name, null, null, false,
                new XDebugProcessStarter() {
                    @Override
                    public XDebugProcess start(XDebugSession session) {
                        return JavaDebugProcess.create(session, javaSession);
                    }
                });
        } catch (ExecutionException e) {
            Logger.getInstance(AndroidJavaDebugger.class).warn(e);
        }
    }
}
