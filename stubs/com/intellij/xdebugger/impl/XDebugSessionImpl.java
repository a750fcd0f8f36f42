// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.xdebugger.impl;

import com.intellij.execution.ui.RunnerLayoutUi;
import com.intellij.execution.configurations.RunProfile;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.ui.ConsoleView;
import com.intellij.execution.ui.ExecutionConsole;
import com.intellij.execution.ui.RunContentDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.xdebugger.XDebugProcess;
import com.intellij.xdebugger.XDebugSession;
import com.intellij.xdebugger.XDebugSessionListener;
import com.intellij.xdebugger.XDebuggerManager;
import com.intellij.xdebugger.XSourcePosition;
import com.intellij.xdebugger.breakpoints.XBreakpoint;
import com.intellij.xdebugger.breakpoints.XBreakpointHandler;
import com.intellij.xdebugger.breakpoints.XLineBreakpoint;
import com.intellij.xdebugger.frame.XStackFrame;
import com.intellij.xdebugger.frame.XSuspendContext;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** A debugging session: keeps where its process stopped and tells the listeners. */
public class XDebugSessionImpl implements XDebugSession {
    private final Project project;
    private final ExecutionEnvironment environment;
    private final XDebuggerManager manager;
    private final String sessionName;
    private final List<XDebugSessionListener> listeners = new CopyOnWriteArrayList<>();
    private XDebugProcess debugProcess;
    private RunContentDescriptor descriptor;
    private volatile XSuspendContext suspendContext;
    private volatile boolean stopped;
    private boolean readOnly;
    private final RunnerLayoutUi ui = new RunnerLayoutUi();
    private final com.intellij.xdebugger.impl.ui.XDebugSessionTab sessionTab =
            new com.intellij.xdebugger.impl.ui.XDebugSessionTab(new com.intellij.xdebugger.impl.frame.XWatchesView() { });

    public XDebugSessionImpl(Project project, ExecutionEnvironment environment, XDebuggerManager manager,
            String sessionName) {
        this.project = project;
        this.environment = environment;
        this.manager = manager;
        this.sessionName = sessionName;
    }

    /** Starts the session with its process: makes its console (the process attaches it) and run content. */
    public void init(XDebugProcess process) {
        this.debugProcess = process;
        ExecutionConsole console = process.createConsole();
        descriptor = new RunContentDescriptor(console, process.getProcessHandler(),
                console == null ? null : console.getComponent(), sessionName);
        process.createTabLayouter().registerAdditionalContent(ui);
        process.sessionInitialized();
        registerBreakpoints(process);
    }

    // Hands the project's breakpoints to the process's handlers of their types.
    @SuppressWarnings({"rawtypes", "unchecked"})
    private void registerBreakpoints(XDebugProcess process) {
        for (XBreakpointHandler handler : process.getBreakpointHandlers()) {
            for (XBreakpoint<?> breakpoint : manager.getBreakpointManager().getAllBreakpoints()) {
                if (breakpoint.getType() != null && handler.getBreakpointTypeClass().isInstance(breakpoint.getType())) {
                    handler.registerBreakpoint(breakpoint);
                }
            }
        }
    }

    @Override
    public Project getProject() {
        return project;
    }

    @Override
    public XDebugProcess getDebugProcess() {
        return debugProcess;
    }

    @Override
    public String getSessionName() {
        return sessionName;
    }

    @Override
    public RunProfile getRunProfile() {
        return environment == null ? null : environment.getRunProfile();
    }

    public ExecutionEnvironment getExecutionEnvironment() {
        return environment;
    }

    @Override
    public RunContentDescriptor getRunContentDescriptor() {
        return descriptor;
    }

    @Override
    public ConsoleView getConsoleView() {
        ExecutionConsole console = descriptor == null ? null : descriptor.getExecutionConsole();
        return console instanceof ConsoleView ? (ConsoleView) console : null;
    }

    /**
     * An empty body in this stub; the host's session brings its tab into view in the run content.
     */
    public void showSessionTab() {
    }

    /** The session's tab, with its watches view. */
    public com.intellij.xdebugger.impl.ui.XDebugSessionTab getSessionTab() {
        return sessionTab;
    }

    /** The marks the user put on values; none, as this host has no marking. */
    public com.intellij.xdebugger.impl.frame.XValueMarkers<?, ?> getValueMarkers() {
        // Always null here; the host gives a marker set when the debug process supplies a marker
        // provider.
        return null;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    @Override
    public void addSessionListener(XDebugSessionListener listener) {
        listeners.add(listener);
    }

    @Override
    public boolean isPaused() {
        return suspendContext != null;
    }

    @Override
    public boolean isStopped() {
        return stopped;
    }

    /**
     * The stub stops the process and tells the listeners and the manager at once; the host ends
     * the process handler and does the rest once the process has ended.
     */
    @Override
    public void stop() {
        if (stopped) {
            return;
        }
        stopped = true;
        debugProcess.stop();
        listeners.forEach(XDebugSessionListener::sessionStopped);
        manager.sessionStopped(this);
    }

    @Override
    public XSuspendContext getSuspendContext() {
        return suspendContext;
    }

    @Override
    public XStackFrame getCurrentStackFrame() {
        return suspendContext == null || suspendContext.getActiveExecutionStack() == null ? null
                : suspendContext.getActiveExecutionStack().getTopFrame();
    }

    @Override
    public XSourcePosition getCurrentPosition() {
        XStackFrame frame = getCurrentStackFrame();
        return frame == null ? null : frame.getSourcePosition();
    }

    @Override
    public void positionReached(XSuspendContext context) {
        suspendContext = context;
        listeners.forEach(XDebugSessionListener::sessionPaused);
    }

    /**
     * Always pauses and returns true here; the host also logs the breakpoint's message and does
     * not pause when the breakpoint's suspend policy is none.
     */
    @Override
    public boolean breakpointReached(XBreakpoint<?> breakpoint, String evaluatedLogExpression, XSuspendContext context) {
        positionReached(context);
        return true;
    }

    @Override
    public void sessionResumed() {
        suspendContext = null;
        listeners.forEach(XDebugSessionListener::sessionResumed);
    }

    /**
     * An empty body here; the host updates whether the pause action is available.
     */
    @Override
    public void setPauseActionSupported(boolean isSupported) {
    }

    /**
     * Both bodies are empty in this stub; the host updates the breakpoint's icon in the editor
     * gutter to show it as verified or invalid.
     */
    @Override
    public void setBreakpointVerified(XLineBreakpoint<?> breakpoint) {
    }

    @Override
    public void setBreakpointInvalid(XLineBreakpoint<?> breakpoint, String errorMessage) {
    }

    private volatile boolean breakpointsMuted;

    @Override
    public void setBreakpointMuted(boolean muted) {
        breakpointsMuted = muted;
    }

    @Override
    public boolean areBreakpointsMuted() {
        return breakpointsMuted;
    }

    @Override
    public RunnerLayoutUi getUI() {
        return ui;
    }
}
