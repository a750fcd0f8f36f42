// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.xdebugger;

import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.ui.ExecutionConsole;
import com.intellij.execution.filters.TextConsoleBuilderFactory;
import com.intellij.xdebugger.breakpoints.XBreakpointHandler;
import com.intellij.xdebugger.evaluation.XDebuggerEditorsProvider;
import com.intellij.xdebugger.frame.XSuspendContext;
import com.intellij.xdebugger.ui.XDebugTabLayouter;

/** A debugger of one process: runs the session's stepping and breakpoint requests. */
public abstract class XDebugProcess {
    private final XDebugSession session;

    protected XDebugProcess(XDebugSession session) {
        this.session = session;
    }

    public final XDebugSession getSession() {
        return session;
    }

    public abstract XDebuggerEditorsProvider getEditorsProvider();

    /** The evaluator of the session's current frame; null while it has none. */
    public com.intellij.xdebugger.evaluation.XDebuggerEvaluator getEvaluator() {
        com.intellij.xdebugger.frame.XStackFrame frame = session.getCurrentStackFrame();
        return frame == null ? null : frame.getEvaluator();
    }

    public XBreakpointHandler<?>[] getBreakpointHandlers() {
        return new XBreakpointHandler<?>[0];
    }

    public void sessionInitialized() {
    }

    public void startPausing() {
    }

    public void startStepOver(XSuspendContext context) {
    }

    public void startStepInto(XSuspendContext context) {
    }

    public void startForceStepInto(XSuspendContext context) {
        startStepInto(context);
    }

    public void startStepOut(XSuspendContext context) {
    }

    public void resume(XSuspendContext context) {
    }

    public void runToPosition(XSourcePosition position, XSuspendContext context) {
    }

    public void stop() {
    }

    private ProcessHandler defaultProcessHandler;

    /** The process being debugged; by default one that only stands for the session, ended when it stops. */
    public ProcessHandler getProcessHandler() {
        if (defaultProcessHandler == null) {
            defaultProcessHandler = new ProcessHandler() {
                @Override
                protected void destroyProcessImpl() {
                    notifyProcessTerminated(0);
                }

                @Override
                protected void detachProcessImpl() {
                    notifyProcessDetached();
                }

                @Override
                public boolean detachIsDefault() {
                    return false;
                }

                @Override
                public java.io.OutputStream getProcessInput() {
                    return null;
                }
            };
        }
        return defaultProcessHandler;
    }

    public ExecutionConsole createConsole() {
        return TextConsoleBuilderFactory.getInstance().createBuilder(session.getProject()).getConsole();
    }

    public XDebugTabLayouter createTabLayouter() {
        return new XDebugTabLayouter();
    }
}
