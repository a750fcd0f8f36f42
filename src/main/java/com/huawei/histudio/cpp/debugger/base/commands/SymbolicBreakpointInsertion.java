/*
 * Sets a breakpoint on each function named by a symbolic breakpoint's symbol and, once LLDB
 * answers, registers the LLDB number with the debug context against that breakpoint.
 */
package com.huawei.histudio.cpp.debugger.base.commands;

import com.huawei.histudio.cpp.debugger.base.LldbDebugContext;
import com.huawei.histudio.cpp.debugger.breakpoint.CppSymbolicBreakpointProperties;
import com.intellij.xdebugger.breakpoints.XBreakpoint;

import java.util.Locale;

import org.eclipse.cdt.dsf.mi.service.command.output.MIOutput;
import org.jetbrains.annotations.NotNull;

/**
 * Sets a breakpoint on every function of the symbol's name and records the number LLDB gives it.
 */
public class SymbolicBreakpointInsertion extends LldbCommand {
    private final XBreakpoint<CppSymbolicBreakpointProperties> breakpoint;

    public SymbolicBreakpointInsertion(@NotNull XBreakpoint<CppSymbolicBreakpointProperties> breakpoint) {
        this.breakpoint = breakpoint;
    }

    @Override
    protected String getCommandText() {
        // The symbol goes into the command as stored, with no quoting.
        return String.format(Locale.ENGLISH, "breakpoint set --name %s", breakpoint.getProperties().getSymbol());
    }

    @Override
    protected void doProcessResponse(@NotNull LldbDebugContext context, @NotNull MIOutput output) {
        // Without a number in the answer, nothing is registered.
        String number = findNumber(output, "Breakpoint");
        if (number != null) {
            // The context keeps the number with the breakpoint, so it can be deleted later.
            context.addSymbolicBreakpoint(breakpoint, number);
        }
    }
}
