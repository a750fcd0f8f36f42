/*
 * Extends the IDE's Java debug process so that stepping into registered call sites resumes
 * execution to preset line breakpoints instead of doing a normal step. The constructor loads,
 * through ZildBreakpointHelper, a list of breakpoint targets and a list of step-into points for
 * the project. It also registers a context listener that clears the breakpoints tracked by
 * BreakpointsAddedManager when the debugger pauses on a target. On step into or force step into,
 * the top frame's position is matched against the step-into points. On a match, a breakpoint is
 * added for the target with the called method's name and the session is resumed; otherwise the
 * base stepping runs.
 */
package com.huawei.harmony.crossprocess;

import com.huawei.harmony.utils.ZildBreakpointHelper;
import com.intellij.debugger.SourcePosition;
import com.intellij.debugger.engine.JavaDebugProcess;
import com.intellij.debugger.engine.SuspendContextImpl;
import com.intellij.debugger.impl.DebuggerContextImpl;
import com.intellij.debugger.impl.DebuggerContextListener;
import com.intellij.debugger.impl.DebuggerSession;
import com.intellij.debugger.ui.breakpoints.JavaLineBreakpointType;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.psi.PsiMethod;
import com.intellij.xdebugger.XDebugSession;
import com.intellij.xdebugger.XDebuggerManager;
import com.intellij.xdebugger.XDebuggerUtil;
import com.intellij.xdebugger.XSourcePosition;
import com.intellij.xdebugger.breakpoints.XBreakpoint;
import com.intellij.xdebugger.breakpoints.XBreakpointManager;
import com.intellij.xdebugger.breakpoints.XLineBreakpoint;
import com.intellij.xdebugger.breakpoints.XLineBreakpointType;
import com.intellij.xdebugger.frame.XSuspendContext;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 自定义XDebugProcess
 */
public class CrossProcessJavaDebugProcess extends JavaDebugProcess {
    private static final Logger LOG = Logger.getInstance(CrossProcessJavaDebugProcess.class);
    /**
     * Set once in the constructor and read by the listener and the step methods. The listener
     * returns early when the target list is null, and stepping falls back to the base behaviour
     * when the call-site list is null.
     */
    List<ZildBreakpointHelper.BreakpointInfo> breakpointInfos;
    List<ZildBreakpointHelper.StepIntoPoint> stepIntoPoints;

    protected CrossProcessJavaDebugProcess(XDebugSession session, DebuggerSession javaSession) {
        super(session, javaSession);

        ZildBreakpointHelper.StepIntoPointInfo stepIntoPointInfo =
                ZildBreakpointHelper.getZidlBreakpoints(getSession().getProject());
        breakpointInfos = stepIntoPointInfo.breakpoints;
        stepIntoPoints = stepIntoPointInfo.stepIntoPoints;

        // Links the underlying Java debug engine to this XDebugProcess.
        javaSession.getProcess().setXDebugProcess(this);
        javaSession.getContextManager().addListener(new DebuggerContextListener() {
            @Override
            public void changeEvent(@NotNull DebuggerContextImpl newContext, DebuggerSession.Event event) {
                // Only pause events are examined. A pause whose file URL and line equal any
                // target's clears the breakpoints recorded by BreakpointsAddedManager, which
                // include those added by setupJavaBreakpoints.
                if (event == DebuggerSession.Event.PAUSE) {
                    SourcePosition sourcePosition = newContext.getSourcePosition();
                    if (null != sourcePosition) {
                        String url = sourcePosition.getFile().getVirtualFile().getUrl();
                        int line = sourcePosition.getLine();
                        if (breakpointInfos == null) {
                            return;
                        }
                        for (ZildBreakpointHelper.BreakpointInfo breakpointInfo : breakpointInfos) {
                            if (url.equals(breakpointInfo.file.getUrl()) && line == breakpointInfo.line) {
                                BreakpointsAddedManager.getInstance().clearBreakpoints(getSession().getProject());
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    public void startStepInto(XSuspendContext context) {
        // A non-null method means the paused line is a registered step-into call site.
        PsiMethod method = isCrossModuleInvoke(context);
        if(method != null) {
            setupJavaBreakpoints(method);
            // Blocks the stepping thread: it waits 500 ms, then polls every 500 ms until a
            // breakpoint exists at a target location, so the resume happens only after a
            // breakpoint is in place. Interrupts are logged and the wait continues.
            try {
                // 等待断点添加完成
                Thread.sleep(500);
            } catch (InterruptedException e) {
                LOG.warn(e.toString());
            }
            while (!isBreakpointCreated()) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    LOG.warn(e.toString());
                }
            }
            super.resume(context);
        } else {
            super.startStepInto(context);
        }
    }

    @Override
    public void startForceStepInto(XSuspendContext context) {
        // Same redirection as step into, but execution resumes at once without waiting for the
        // breakpoint to appear.
        PsiMethod method = isCrossModuleInvoke(context);
        if(method != null) {
            setupJavaBreakpoints(method);
            super.resume(context);
        } else {
            super.startForceStepInto(context);
        }
    }

    /**
     * Scans every breakpoint in the project and returns true on the first whose file URL and line
     * equal any target's path and line. Any existing breakpoint at a target location counts,
     * whoever added it.
     */
    private boolean isBreakpointCreated() {
        final XBreakpointManager breakpointManager =
                XDebuggerManager.getInstance(getSession().getProject()).getBreakpointManager();
        final XBreakpoint[] allBreakpoints = breakpointManager.getAllBreakpoints();
        for(XBreakpoint breakpoint : allBreakpoints) {
            // Breakpoints without a source position cannot match and are skipped.
            if(breakpoint.getSourcePosition() != null) {
                if(breakpointInfos.stream().anyMatch(breakpointInfo -> {
                    return breakpointInfo.filePath.equals(breakpoint.getSourcePosition().getFile().getUrl())
                            && breakpointInfo.line == breakpoint.getSourcePosition().getLine();
                })) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Returns the method of the step-into point whose file URL and line equal the top frame's
     * position, or null when none matches or the frame has no position. If several points match,
     * the last in the list wins because the loop does not stop early.
     */
    private PsiMethod isCrossModuleInvoke(XSuspendContext context) {
        if(stepIntoPoints == null) {
            return null;
        }
        // The cast assumes the suspend context comes from the Java debugger engine.
        SuspendContextImpl suspendContext = (SuspendContextImpl) context;
        final XSourcePosition position =
                suspendContext.getActiveExecutionStack().getTopFrame().getSourcePosition();
        if(position == null) {
            return null;
        }
        PsiMethod invokeMethod = null;
        for(ZildBreakpointHelper.StepIntoPoint stepIntoPoint : stepIntoPoints) {
            if(stepIntoPoint.stepIntoFileUrl.equals(position.getFile().getUrl()) &&
            stepIntoPoint.line == position.getLine()) {
                invokeMethod = stepIntoPoint.method;
            }
        }

        return invokeMethod;
    }

    /**
     * Works only with the Java line breakpoint type. For that type it adds a breakpoint for the
     * first target whose method name equals the invoked method's name, then stops searching, so
     * overloads are matched by name alone.
     */
    private void setupJavaBreakpoints(PsiMethod invokeMethod) {
        XLineBreakpointType<?>[] lineBreakpointTypes =
                XDebuggerUtil.getInstance().getLineBreakpointTypes();
        for (XLineBreakpointType<?> type : lineBreakpointTypes) {
            if (type instanceof JavaLineBreakpointType &&
                    type.getId() == "java-line") {
                for(ZildBreakpointHelper.BreakpointInfo breakpointInfo : breakpointInfos) {
                    if(breakpointInfo.method.getName().equals(invokeMethod.getName())) {
                        // 添加断点
                        ApplicationManager.getApplication().runWriteAction(() -> {
                            final XLineBreakpoint xLineBreakpoint =
                                    XDebuggerManager.getInstance(getSession().getProject())
                                            .getBreakpointManager()
                                            .addLineBreakpoint(
                                                    (XLineBreakpointType) type,
                                                    breakpointInfo.filePath,
                                                    breakpointInfo.line,
                                                    type.createBreakpointProperties(
                                                            breakpointInfo.file,
                                                            breakpointInfo.line
                                                    ),
                                                    false
                                            );
                            BreakpointsAddedManager.getInstance().addBreakpoint(xLineBreakpoint);
                        });
                        break;
                    }
                }
            }
        }
    }
}
