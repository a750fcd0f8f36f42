/*
 * Holds the execution stacks captured when the debuggee stops, with one marked active, plus the
 * thread context of that stop. StackTraceUtil hands it to the session and reads its thread id to
 * send a continue request.
 */
package com.huawei.dap.debug.stackframe;

import com.huawei.dap.util.ThreadContext;
import com.intellij.xdebugger.frame.XExecutionStack;
import com.intellij.xdebugger.frame.XSuspendContext;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * DAP调试挂起时存储每个栈信息。
 *
 */
public class DAPSuspendContext extends XSuspendContext {
    private final DAPExecutionStack[] myStacks;

    private ThreadContext myThreadContext;

    /**
     * Index into the stacks array, not a DAP thread id. StackTraceUtil builds a single stack and
     * passes 0.
     */
    private int myActiveId;

    /**
     * 创建DAPSuspendContext实例。
     *
     */
    public DAPSuspendContext(DAPExecutionStack[] stacks, int activeId, ThreadContext threadContext) {
        // The incoming array is cloned, so later changes to the caller's array do not change the
        // stacks shown. A null array stays null.
        myStacks = stacks != null ? stacks.clone() : null;
        myActiveId = activeId;
        myThreadContext = threadContext;
    }

    /**
     * 获取线程ID。
     *
     * @return 获取线程ID。
     */
    public int getThreadId() {
        return myThreadContext.getThreadId();
    }

    @Override
    public @Nullable XExecutionStack getActiveExecutionStack() {
        return myStacks[myActiveId];
    }

    @Override
    public @NotNull XExecutionStack[] getExecutionStacks() {
        return myStacks;
    }
}
