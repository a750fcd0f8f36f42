/*
 * Turns a DAP stackTrace response into IntelliJ suspend state. setStackTrace builds a one-stack
 * DAPSuspendContext from the response frames, then looks for an enabled breakpoint at the top
 * frame's file and line. A match is reported to the session as a breakpoint hit. If that
 * breakpoint's suspend policy is NONE, it is resumed at once with a continue request on the
 * context's thread. With no match, the session is told only that a position was reached.
 * stepOutJsBundle separately steps out when the top frame lies in a build resource path.
 */
package com.huawei.dap.debug.stackframe;

import com.huawei.dap.debug.DAPXDebugProcess;
import com.huawei.dap.debug.breakpoints.BreakpointUtil;
import com.huawei.dap.util.ThreadContext;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.xdebugger.XDebugSession;
import com.intellij.xdebugger.XDebuggerManager;
import com.intellij.xdebugger.XSourcePosition;
import com.intellij.xdebugger.breakpoints.SuspendPolicy;
import com.intellij.xdebugger.breakpoints.XBreakpoint;
import com.intellij.xdebugger.frame.XExecutionStack;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.eclipse.lsp4j.debug.ContinueArguments;
import org.eclipse.lsp4j.debug.StackFrame;
import org.eclipse.lsp4j.debug.StackTraceResponse;
import org.eclipse.lsp4j.debug.StepOutArguments;
import org.eclipse.lsp4j.debug.services.IDebugProtocolServer;

/**
 * 处理设置堆栈。
 *
 */
public class StackTraceUtil {
    private static final Logger LOG = Logger.getInstance(StackTraceUtil.class);

    /**
     * 设置堆栈信息，用于展示在UI界面的断点挂起处栈信息等。
     *
     * @param session 记录断点的session信息
     * @param remoteProxy 断点debugee进程的远程接口
     * @param response 栈对象
     * @param threadContext 线程上下文
     */
    public static void setStackTrace(XDebugSession session, IDebugProtocolServer remoteProxy, StackTraceResponse response,
            ThreadContext threadContext) {
        // An IOException declared by the parsing helpers is only logged as a warning, so a failed
        // parse gives the session no new suspend context.
        try {
            DAPSuspendContext suspendContext = parseSuspendContext(session, response, threadContext);
            // 找到挂起所在的断点
            XBreakpoint<?> suspendBreakpoint = findSuspendBreakpoint(session, suspendContext);
            if (suspendBreakpoint != null) {
                // The hit is reported before the continue request, so the session records it even
                // for breakpoints that must not suspend.
                session.breakpointReached(suspendBreakpoint, null, suspendContext);

                // 非挂起断点调用continue继续断点
                if (suspendBreakpoint.getSuspendPolicy() == SuspendPolicy.NONE) {
                    ContinueArguments args = new ContinueArguments();
                    args.setThreadId(suspendContext.getThreadId());
                    remoteProxy.continue_(args);
                }
            } else {
                session.positionReached(suspendContext);
            }
        } catch (IOException e) {
            LOG.warn("stackTrace response exception: " + e.getMessage());
        }
    }

    private static DAPSuspendContext parseSuspendContext(XDebugSession session, StackTraceResponse response,
            ThreadContext threadContext) throws IOException {
        // Exactly one stack is built, and the loop leaves activeStackId at 0, the only index.
        DAPExecutionStack[] stacks = new DAPExecutionStack[1];

        int activeStackId = 0;
        for (int i = 0; i < stacks.length; i++) {
            stacks[i] = parseStackFrames(session, response);
            activeStackId = i;
        }
        return new DAPSuspendContext(stacks, activeStackId, threadContext);
    }

    private static XBreakpoint<?> findSuspendBreakpoint(XDebugSession session, DAPSuspendContext dapSuspendContext) {
        Project project = session.getProject();
        XBreakpoint<?>[] breakpoints = ReadAction.compute(() ->
                XDebuggerManager.getInstance(project).getBreakpointManager().getAllBreakpoints());
        XExecutionStack stack = dapSuspendContext.getActiveExecutionStack();
        // A stack without a top frame or source position cannot match a breakpoint. Returning null
        // sends setStackTrace to positionReached.
        if (stack == null || stack.getTopFrame() == null || stack.getTopFrame().getSourcePosition() == null) {
            return null;
        }
        XSourcePosition targetPosition = stack.getTopFrame().getSourcePosition();
        if (targetPosition == null) {
            return null;
        }
        // Returns the first enabled breakpoint with the same canonical file path and line; disabled
        // breakpoints and breakpoints without a position are skipped.
        for (XBreakpoint<?> b : breakpoints) {
            XSourcePosition position = b.getSourcePosition();
            if (position == null || !b.isEnabled()) {
                continue;
            }
            // Files are compared by canonical path, so two VirtualFile objects for the same path
            // still match. The lines must also be equal.
            if (position.getFile().getCanonicalPath().equals(targetPosition.getFile().getCanonicalPath())
                    && (position.getLine() == targetPosition.getLine())) {
                return b;
            }
        }
        return null;
    }

    private static DAPExecutionStack parseStackFrames(XDebugSession session, StackTraceResponse response)
            throws IOException {
        List<DAPStackFrame> frames = new ArrayList<>();
        // Frames are built only when the session's process is a DAPXDebugProcess, which supplies
        // the remote proxy each frame keeps. Otherwise the stack has no frames.
        if (session.getDebugProcess() instanceof DAPXDebugProcess) {
            DAPXDebugProcess debugProcess = (DAPXDebugProcess) session.getDebugProcess();

            for (StackFrame stackFrame : response.getStackFrames()) {
                VirtualFile localFile = null;
                // 栈帧可能不带源信息
                String fileName = stackFrame.getSource() != null ? stackFrame.getSource().getPath() : null;
                if (StringUtils.isNotBlank(fileName)) {
                    // A path that does not exist in the local file system leaves localFile null,
                    // which gives a frame with no source file.
                    localFile = LocalFileSystem.getInstance().findFileByPath(fileName);
                }

                // The DAP line is converted by BreakpointUtil.unwrapFromDAP before it is stored as
                // the frame's line.
                DAPStackFrame frame = new DAPStackFrame(stackFrame.getId(), localFile, stackFrame.getName(),
                        BreakpointUtil.unwrapFromDAP(stackFrame.getLine()), debugProcess.getRemoteProxy());
                frames.add(frame);
            }
        }
        // The stack gets a null first argument and the frames in response order.
        return new DAPExecutionStack(null, frames);
    }

    /**
     * stepOut 内置Js Bundle。
     * 
     * @param frames
     *            栈帧数组
     * @param remoteProxy
     *            代理对象
     * 
     * @return stepOut 内置Js Bundle结果
     */
    public static boolean stepOutJsBundle(StackFrame[] frames, IDebugProtocolServer remoteProxy) {
        // Only the top frame is checked. If its source path contains "/build/intermediates/res", a
        // stepOut with default arguments is sent and true is returned. An empty array, a missing
        // source or any other path returns false and sends nothing.
        if (frames.length > 0 && frames[0].getSource() != null && frames[0].getSource().getPath() != null
                && frames[0].getSource().getPath().contains("/build/intermediates/res")) {
            remoteProxy.stepOut(new StepOutArguments());
            return true;
        }
        return false;
    }
}
