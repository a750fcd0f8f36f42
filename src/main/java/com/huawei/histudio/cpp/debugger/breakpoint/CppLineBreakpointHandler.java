/*
 * Passes the IDE's registration and removal of C/C++ line breakpoints to the LLDB debug context,
 * which sets them in LLDB and deletes them there.
 */
package com.huawei.histudio.cpp.debugger.breakpoint;

import com.huawei.histudio.cpp.debugger.base.LldbDebugContext;
import com.intellij.xdebugger.breakpoints.XBreakpointHandler;
import com.intellij.xdebugger.breakpoints.XBreakpointProperties;
import com.intellij.xdebugger.breakpoints.XBreakpointType;
import com.intellij.xdebugger.breakpoints.XLineBreakpoint;

import org.jetbrains.annotations.NotNull;

/**
 * Sets and removes the line breakpoints of the session in LLDB.
 */
public class CppLineBreakpointHandler extends XBreakpointHandler<XLineBreakpoint<XBreakpointProperties<?>>> {
    /**
     * All requests go to this single context.
     */
    private final LldbDebugContext debugContext;

    public CppLineBreakpointHandler(@NotNull Class<? extends XBreakpointType<XLineBreakpoint<XBreakpointProperties<?>>, ?>> breakpointTypeClass,
        @NotNull LldbDebugContext debugContext) {
        super(breakpointTypeClass);
        this.debugContext = debugContext;
    }

    @Override
    public void registerBreakpoint(@NotNull XLineBreakpoint<XBreakpointProperties<?>> breakpoint) {
        // The whole breakpoint is handed over; the context reads its file and line.
        debugContext.addLineBreakpoint(breakpoint);
    }

    @Override
    public void unregisterBreakpoint(@NotNull XLineBreakpoint<XBreakpointProperties<?>> breakpoint, boolean temporary) {
        // Removal is the same whether or not it is temporary.
        debugContext.removeLineBreakpoint(breakpoint);
    }
}
