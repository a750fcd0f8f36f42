/*
 * Passes the IDE's registration and removal of watchpoints to the LLDB debug context, which sends
 * the commands that set and delete them.
 */
package com.huawei.histudio.cpp.debugger.breakpoint;

import com.huawei.histudio.cpp.debugger.base.LldbDebugContext;
import com.intellij.xdebugger.breakpoints.XBreakpoint;
import com.intellij.xdebugger.breakpoints.XBreakpointHandler;
import com.intellij.xdebugger.breakpoints.XBreakpointType;

import org.jetbrains.annotations.NotNull;

/**
 * Sets and removes the watchpoints of the session in LLDB.
 */
public class CppWatchpointHandler extends XBreakpointHandler<XBreakpoint<CppWatchpointProperties>> {
    /**
     * All requests go to this single context.
     */
    private final LldbDebugContext debugContext;

    public CppWatchpointHandler(@NotNull Class<? extends XBreakpointType<XBreakpoint<CppWatchpointProperties>, ?>> breakpointTypeClass,
        @NotNull LldbDebugContext debugContext) {
        super(breakpointTypeClass);
        this.debugContext = debugContext;
    }

    @Override
    public void registerBreakpoint(@NotNull XBreakpoint<CppWatchpointProperties> breakpoint) {
        // The breakpoint is handed over with its expression and access type.
        debugContext.addWatchpoint(breakpoint);
    }

    @Override
    public void unregisterBreakpoint(@NotNull XBreakpoint<CppWatchpointProperties> breakpoint, boolean temporary) {
        // Removal is the same whether or not it is temporary.
        debugContext.removeWatchpoint(breakpoint);
    }
}
