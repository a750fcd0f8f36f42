// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.xdebugger;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.ui.RunContentDescriptor;
import com.intellij.execution.ui.RunContentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.util.messages.Topic;
import com.intellij.xdebugger.breakpoints.XBreakpointManager;
import com.intellij.xdebugger.impl.XDebugSessionImpl;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.Icon;

/** The project's debugging sessions and breakpoints. */
public class XDebuggerManager {
    public static final Topic<XDebuggerManagerListener> TOPIC = Topic.create("XDebuggerManager events",
            XDebuggerManagerListener.class);

    private static final Key<XDebuggerManager> KEY = Key.create("XDebuggerManager");

    private final Project project;
    private final XBreakpointManager breakpointManager = new XBreakpointManager();
    private final List<XDebugSession> sessions = new CopyOnWriteArrayList<>();
    private volatile XDebugSession currentSession;

    private XDebuggerManager(Project project) {
        this.project = project;
    }

    public static XDebuggerManager getInstance(Project project) {
        synchronized (KEY) {
            XDebuggerManager manager = project.getUserData(KEY);
            if (manager == null) {
                manager = new XDebuggerManager(project);
                project.putUserData(KEY, manager);
            }
            return manager;
        }
    }

    public XBreakpointManager getBreakpointManager() {
        return breakpointManager;
    }

    public XDebugSession[] getDebugSessions() {
        return sessions.toArray(new XDebugSession[0]);
    }

    public XDebugSession getCurrentSession() {
        return currentSession;
    }

    public XDebugSession startSession(ExecutionEnvironment environment, XDebugProcessStarter processStarter)
            throws ExecutionException {
        String name = environment.getRunProfile() == null ? "Debug" : environment.getRunProfile().getName();
        return start(environment, name, processStarter);
    }

    public XDebugSession startSessionAndShowTab(String sessionName, Icon icon, RunContentDescriptor contentToReuse,
            boolean showToolWindowOnSuspendOnly, XDebugProcessStarter starter) throws ExecutionException {
        // The icon, the content to reuse and the flag to show the tool window only on suspend are
        // ignored in this stub, unlike IntelliJ, whose debug tab uses them.
        return start(null, sessionName, starter);
    }

    private XDebugSession start(ExecutionEnvironment environment, String name, XDebugProcessStarter starter)
            throws ExecutionException {
        XDebugSessionImpl session = new XDebugSessionImpl(project, environment, this, name);
        XDebugProcess process = starter.start(session);
        session.init(process);
        sessions.add(session);
        XDebugSession previous = currentSession;
        currentSession = session;
        RunContentManager.getInstance(project).showRunContent(
                environment == null ? null : environment.getExecutor(), session.getRunContentDescriptor());
        project.getMessageBus().syncPublisher(TOPIC).processStarted(process);
        project.getMessageBus().syncPublisher(TOPIC).currentSessionChanged(previous, session);
        return session;
    }

    /** Called by a session when it stops. */
    public void sessionStopped(XDebugSession session) {
        sessions.remove(session);
        if (currentSession == session) {
            currentSession = null;
        }
        project.getMessageBus().syncPublisher(TOPIC).processStopped(session.getDebugProcess());
    }
}
