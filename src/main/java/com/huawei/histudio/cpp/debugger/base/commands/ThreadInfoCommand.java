/*
 * Handles the answer to -thread-info after a stop. It builds one execution stack per reported
 * thread, each holding only its top frame, and chooses the active stack. It then reports the stop
 * to the debug session, as a breakpoint hit when a breakpoint was given and as a plain position
 * otherwise. Only the current thread's top frame carries the suspend cause. When the frames view
 * asks a stack for its frames, the stack sends a StackFramesCommand through the context; that
 * command lists every frame of the thread and passes to the view's container only those at or past
 * the requested index.
 */
package com.huawei.histudio.cpp.debugger.base.commands;

import com.huawei.histudio.cpp.debugger.base.LldbDebugContext;
import com.huawei.histudio.cpp.debugger.exceptions.MalformedResponseException;
import com.huawei.histudio.cpp.debugger.frame.FrameModel;
import com.huawei.histudio.cpp.debugger.frame.LldbStackFrame;
import com.huawei.histudio.cpp.debugger.frame.LldbSuspendCause;
import com.intellij.xdebugger.XDebugSession;
import com.intellij.xdebugger.breakpoints.XBreakpoint;
import com.intellij.xdebugger.frame.XExecutionStack;
import com.intellij.xdebugger.frame.XStackFrame;
import com.intellij.xdebugger.frame.XSuspendContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.eclipse.cdt.dsf.mi.service.command.output.MIList;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOutput;
import org.eclipse.cdt.dsf.mi.service.command.output.MIResult;
import org.eclipse.cdt.dsf.mi.service.command.output.MITuple;
import org.eclipse.cdt.dsf.mi.service.command.output.MIValue;
import org.jetbrains.annotations.NotNull;

/**
 * After a stop: reads the threads and their top frames, and tells the session where it stopped,
 * at the breakpoint when one was hit. A thread's other frames are read when the frames view asks.
 */
public class ThreadInfoCommand extends LldbCommand {
    /**
     * Null when the stop was not at a breakpoint; this chooses between breakpointReached and
     * positionReached.
     */
    private final XBreakpoint<?> breakpoint;

    /**
     * Given only to the top frame of the current thread.
     */
    private final LldbSuspendCause suspendCause;

    public ThreadInfoCommand(XBreakpoint<?> breakpoint, LldbSuspendCause suspendCause) {
        this.breakpoint = breakpoint;
        this.suspendCause = suspendCause;
    }

    @Override
    protected String getCommandText() {
        return "-thread-info";
    }

    @Override
    protected void doProcessResponse(@NotNull LldbDebugContext context, @NotNull MIOutput output)
        throws MalformedResponseException {
        // A non-done answer is an error here, so the session is never told of the stop.
        if (!isDone(output)) {
            throw new MalformedResponseException("ThreadInfoCommand: command didn't return 'done' ",
                String.valueOf(output.getMIResultRecord()));
        }
        MIValue threads = output.getMIResultRecord().getField("threads");
        MIValue current = output.getMIResultRecord().getField("current-thread-id");
        List<LldbExecutionStack> stacks = new ArrayList<>();
        LldbExecutionStack active = null;
        // A missing or non-list threads field gives no stacks, and then the active stack stays
        // null.
        for (MIValue value : threads instanceof MIList ? ((MIList) threads).getMIValues() : new MIValue[0]) {
            MITuple thread = (MITuple) value;
            // A missing id field becomes the text "null", because String.valueOf is used.
            String id = String.valueOf(thread.getField("id"));
            // Without a current-thread-id field, no thread counts as current.
            boolean isCurrent = current != null && id.equals(current.toString());
            MIValue frame = thread.getField("frame");
            // A thread with no frame tuple gets a stack with a null top frame.
            FrameModel top = frame instanceof MITuple
                ? FrameModel.fromMI(id, (MITuple) frame, isCurrent ? suspendCause : null) : null;
            LldbExecutionStack stack = new LldbExecutionStack(context, id, top);
            stacks.add(stack);
            // The current thread wins, or else the first thread does. For threads 1, 2, 3 with
            // current 2, active becomes 1, then 2, then stays 2.
            if (isCurrent || active == null) {
                active = stack;
            }
        }
        LldbSuspendContext suspendContext = new LldbSuspendContext(active, stacks);
        XDebugSession session = context.getDebugSession();
        if (breakpoint != null) {
            // The stop is reported at the given breakpoint. No log expression is passed.
            session.breakpointReached(breakpoint, null, suspendContext);
        } else {
            session.positionReached(suspendContext);
        }
    }

    /**
     * The stopped process: one execution stack a thread, the stopped thread's active.
     */
    private static class LldbSuspendContext extends XSuspendContext {
        private final LldbExecutionStack active;

        private final List<LldbExecutionStack> stacks;

        LldbSuspendContext(LldbExecutionStack active, List<LldbExecutionStack> stacks) {
            this.active = active;
            this.stacks = stacks;
        }

        @Override
        public XExecutionStack getActiveExecutionStack() {
            return active;
        }

        @Override
        public XExecutionStack[] getExecutionStacks() {
            // The snapshot is taken in the order the threads were listed.
            return stacks.toArray(new XExecutionStack[0]);
        }
    }

    /**
     * The frames of one thread.
     */
    private static class LldbExecutionStack extends XExecutionStack {
        private final LldbDebugContext context;

        private final String threadId;

        private final LldbStackFrame topFrame;

        LldbExecutionStack(LldbDebugContext context, String threadId, FrameModel top) {
            // The stack is shown by its thread id, for example "Thread 7".
            super("Thread " + threadId);
            this.context = context;
            this.threadId = threadId;
            // The top frame is wrapped once, here, and the same object is returned on every call.
            this.topFrame = top == null ? null : new LldbStackFrame(top, context);
        }

        @Override
        public XStackFrame getTopFrame() {
            return topFrame;
        }

        @Override
        public void computeStackFrames(int firstFrameIndex, XStackFrameContainer container) {
            // The answer comes later: the command's response fills the container, not this method.
            context.sendCmd(new StackFramesCommand(context, threadId, firstFrameIndex, container));
        }
    }

    /**
     * Reads the frames of a thread from the given level on.
     */
    private static class StackFramesCommand extends LldbCommand {
        private final LldbDebugContext context;

        private final String threadId;

        private final int firstFrameIndex;

        private final XExecutionStack.XStackFrameContainer container;

        StackFramesCommand(LldbDebugContext context, String threadId, int firstFrameIndex,
            XExecutionStack.XStackFrameContainer container) {
            this.context = context;
            this.threadId = threadId;
            this.firstFrameIndex = firstFrameIndex;
            this.container = container;
        }

        @Override
        protected String getCommandText() {
            // Every frame of the thread is listed. Frames below the requested index are dropped
            // when the response is handled.
            return String.format(Locale.ENGLISH, "-stack-list-frames --thread %s", threadId);
        }

        @Override
        protected void doProcessResponse(@NotNull LldbDebugContext debugContext, @NotNull MIOutput output) {
            if (!isDone(output)) {
                // The container is told of the failure, so the frames view gets an error instead
                // of waiting.
                container.errorOccurred("Unable to read the frames of thread " + threadId);
                return;
            }
            MIValue stack = output.getMIResultRecord().getField("stack");
            List<XStackFrame> frames = new ArrayList<>();
            // Each entry is a named result such as frame={...}, and its value is the frame tuple.
            // A non-list stack field gives no frames.
            for (MIResult frame : stack instanceof MIList ? ((MIList) stack).getMIResults() : new MIResult[0]) {
                FrameModel model = FrameModel.fromMI(threadId, (MITuple) frame.getMIValue(), null);
                // With firstFrameIndex 1, the level-0 frame, already shown as the top frame, is
                // skipped.
                if (model.getFrameIndex() >= firstFrameIndex) {
                    frames.add(new LldbStackFrame(model, context));
                }
            }
            // All frames go in one batch, marked as the last, so the view asks for no more.
            container.addStackFrames(frames, true);
        }
    }
}
