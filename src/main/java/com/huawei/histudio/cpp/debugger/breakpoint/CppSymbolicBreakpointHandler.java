/*
 * Passes the IDE's registration and removal of symbolic breakpoints to the LLDB debug context,
 * which sends the LLDB commands for them.
 */
package com.huawei.histudio.cpp.debugger.breakpoint;

import com.huawei.histudio.cpp.debugger.base.LldbDebugContext;
import com.intellij.xdebugger.breakpoints.XBreakpoint;
import com.intellij.xdebugger.breakpoints.XBreakpointHandler;
import com.intellij.xdebugger.breakpoints.XBreakpointType;

import org.jetbrains.annotations.NotNull;

/**
 * Sets and removes the symbolic breakpoints of the session in LLDB.
 */
public class CppSymbolicBreakpointHandler extends XBreakpointHandler<XBreakpoint<CppSymbolicBreakpointProperties>> {
    /**
     * All requests go to this single context.
     */
    private final LldbDebugContext debugContext;

    public CppSymbolicBreakpointHandler(@NotNull Class<? extends XBreakpointType<XBreakpoint<CppSymbolicBreakpointProperties>, ?>> breakpointTypeClass,
        @NotNull LldbDebugContext debugContext) {
        super(breakpointTypeClass);
        this.debugContext = debugContext;
    }

    @Override
    public void registerBreakpoint(@NotNull XBreakpoint<CppSymbolicBreakpointProperties> breakpoint) {
        // The breakpoint is handed over as is, with its symbol.
        debugContext.addSymbolicBreakpoint(breakpoint);
    }

    @Override
    public void unregisterBreakpoint(@NotNull XBreakpoint<CppSymbolicBreakpointProperties> breakpoint, boolean temporary) {
        // Removal is the same whether or not it is temporary.
        debugContext.removeSymbolicBreakpoint(breakpoint);
    }
}
