// Stand-in for the host IDE's API: only what this plug-in calls.
package com.android.tools.idea.run.editor;

import com.android.ddmlib.Client;
import com.intellij.debugger.impl.DebuggerSession;
import com.intellij.execution.executors.DefaultDebugExecutor;
import com.intellij.execution.ui.RunContentDescriptor;
import com.intellij.execution.ui.RunContentManager;
import com.intellij.openapi.project.Project;

public abstract class AndroidDebuggerImplBase<S extends AndroidDebuggerState> implements AndroidDebugger<S> {
    /** The Java debugger session attached to this port; this host runs no Java debugger engine, so there is none. */
    public static DebuggerSession findJdwpDebuggerSession(Project project, String debugPort) {
        return null;
    }

    public static String getClientDebugPort(Client client) {
        return String.valueOf(client.getDebuggerListenPort());
    }

    protected static boolean activateDebugSessionWindow(Project project, RunContentDescriptor descriptor) {
        if (descriptor == null) {
            return false;
        }
        RunContentManager.getInstance(project).toFrontRunContent(DefaultDebugExecutor.getDebugExecutorInstance(), descriptor);
        return true;
    }
}
