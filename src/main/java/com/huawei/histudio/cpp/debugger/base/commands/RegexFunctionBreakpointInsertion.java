package com.huawei.histudio.cpp.debugger.base.commands;

import com.huawei.histudio.cpp.debugger.base.LldbDebugContext;

import java.util.Locale;

import org.eclipse.cdt.dsf.mi.service.command.output.MIOutput;
import org.jetbrains.annotations.NotNull;

/**
 * Sets a breakpoint on every function whose name matches the regular expression, e.g. the native
 * implementations of a Java method.
 */
public class RegexFunctionBreakpointInsertion extends LldbCommand {
    private final String methodPattern;

    private Integer myBreakpointNumber;

    public RegexFunctionBreakpointInsertion(@NotNull String methodPattern) {
        this.methodPattern = methodPattern;
    }

    @Override
    protected String getCommandText() {
        return String.format(Locale.ENGLISH, "breakpoint set --func-regex %s", methodPattern);
    }

    @Override
    protected void doProcessResponse(@NotNull LldbDebugContext context, @NotNull MIOutput output) {
        String number = findNumber(output, "Breakpoint");
        myBreakpointNumber = number == null ? null : Integer.valueOf(number);
    }

    /**
     * The number LLDB gave the breakpoint, or null before the response or when none was set.
     *
     * @return the breakpoint number
     */
    public Integer getMyBreakpointNumber() {
        return myBreakpointNumber;
    }
}
