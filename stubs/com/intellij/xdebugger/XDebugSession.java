// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.xdebugger;

import com.intellij.execution.ui.RunnerLayoutUi;
import com.intellij.execution.configurations.RunProfile;
import com.intellij.execution.ui.ConsoleView;
import com.intellij.execution.ui.RunContentDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.xdebugger.breakpoints.XBreakpoint;
import com.intellij.xdebugger.breakpoints.XLineBreakpoint;
import com.intellij.xdebugger.frame.XStackFrame;
import com.intellij.xdebugger.frame.XSuspendContext;

/** A debugging session: its process, where it stopped and who listens to it. */
public interface XDebugSession {
    Project getProject();

    XDebugProcess getDebugProcess();

    String getSessionName();

    RunProfile getRunProfile();

    RunContentDescriptor getRunContentDescriptor();

    ConsoleView getConsoleView();

    void addSessionListener(XDebugSessionListener listener);

    boolean isPaused();

    boolean isStopped();

    void stop();

    XSuspendContext getSuspendContext();

    XStackFrame getCurrentStackFrame();

    XSourcePosition getCurrentPosition();

    void positionReached(XSuspendContext suspendContext);

    boolean breakpointReached(XBreakpoint<?> breakpoint, String evaluatedLogExpression, XSuspendContext suspendContext);

    void sessionResumed();

    void setPauseActionSupported(boolean isSupported);

    void setBreakpointVerified(XLineBreakpoint<?> breakpoint);

    void setBreakpointInvalid(XLineBreakpoint<?> breakpoint, String errorMessage);

    void setBreakpointMuted(boolean muted);

    boolean areBreakpointsMuted();

    /** The layout of the session's debug tab; none by default. */
    default RunnerLayoutUi getUI() {
        return null;
    }
}
