package com.huawei.histudio.cpp.debugger.run;

import com.android.ddmlib.Client;
import com.android.tools.idea.run.LaunchInfo;
import com.intellij.debugger.DebugUIEnvironment;
import com.intellij.debugger.DebuggerManagerEx;
import com.intellij.debugger.DefaultDebugUIEnvironment;
import com.intellij.debugger.engine.RemoteStateState;
import com.intellij.debugger.impl.DebuggerSession;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.RemoteConnection;
import com.intellij.xdebugger.XDebugSession;

import org.jetbrains.annotations.NotNull;

/**
 * Attaches the Java debugger to the app's JDWP port once the native debugger has resumed it, so that
 * an app waiting for a debugger goes on. A listener, set by the dual debugger, gets the Java session
 * to show it beside the native one.
 */
public class JavaDebugAttachHandler {
    /**
     * Told of the Java debugger session once it is attached.
     */
    public interface AttachListener {
        void attached(DebuggerSession debuggerSession, DebugUIEnvironment debugUIEnvironment) throws ExecutionException;
    }

    private final LaunchInfo launchInfo;

    private final Client client;

    private final XDebugSession session;

    private AttachListener attachListener;

    public JavaDebugAttachHandler(@NotNull LaunchInfo launchInfo, @NotNull Client client, @NotNull XDebugSession session) {
        this.launchInfo = launchInfo;
        this.client = client;
        this.session = session;
    }

    public void setAttachListener(AttachListener attachListener) {
        this.attachListener = attachListener;
    }

    /**
     * Connects to the client's debugger port on this machine, where the device's JDWP port is
     * forwarded.
     *
     * @throws ExecutionException when the listener cannot start the Java session
     */
    public void attach() throws ExecutionException {
        RemoteConnection connection =
            new RemoteConnection(true, "localhost", String.valueOf(client.getDebuggerListenPort()), false);
        RemoteStateState state = new RemoteStateState(session.getProject(), connection);
        DebugUIEnvironment environment = new DefaultDebugUIEnvironment(launchInfo.env, state, connection, false);
        DebuggerSession debuggerSession =
            DebuggerManagerEx.getInstanceEx(session.getProject()).attachVirtualMachine(environment.getEnvironment());
        if (debuggerSession != null && attachListener != null) {
            attachListener.attached(debuggerSession, environment);
        }
    }
}
