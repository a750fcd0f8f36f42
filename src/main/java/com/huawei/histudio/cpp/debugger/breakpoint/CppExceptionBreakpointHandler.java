/*
 * Passes the IDE's registration and removal of C++ exception breakpoints to the LLDB debug
 * context, which owns how they are set and deleted.
 */
package com.huawei.histudio.cpp.debugger.breakpoint;

import com.huawei.histudio.cpp.debugger.base.LldbDebugContext;
import com.intellij.xdebugger.breakpoints.XBreakpoint;
import com.intellij.xdebugger.breakpoints.XBreakpointHandler;
import com.intellij.xdebugger.breakpoints.XBreakpointType;

import org.jetbrains.annotations.NotNull;

/**
 * Sets and removes the C++ exception breakpoints of the session in LLDB.
 */
public class CppExceptionBreakpointHandler extends XBreakpointHandler<XBreakpoint<CppExceptionBreakpointProperties>> {
    /**
     * All requests go to this context.
     */
    private final LldbDebugContext debugContext;

    public CppExceptionBreakpointHandler(@NotNull Class<? extends XBreakpointType<XBreakpoint<CppExceptionBreakpointProperties>, ?>> breakpointTypeClass,
        @NotNull LldbDebugContext debugContext) {
        super(breakpointTypeClass);
        this.debugContext = debugContext;
    }

    @Override
    public void registerBreakpoint(@NotNull XBreakpoint<CppExceptionBreakpointProperties> breakpoint) {
        // The breakpoint is handed over as is, with its throw and catch flags.
        debugContext.addExceptionBreakpoint(breakpoint);
    }

    @Override
    public void unregisterBreakpoint(@NotNull XBreakpoint<CppExceptionBreakpointProperties> breakpoint, boolean temporary) {
        // Removal is the same whether or not it is temporary.
        debugContext.removeExceptionBreakpoint(breakpoint);
    }
}
