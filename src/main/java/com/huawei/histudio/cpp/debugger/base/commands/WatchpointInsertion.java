package com.huawei.histudio.cpp.debugger.base.commands;

import com.huawei.histudio.cpp.debugger.base.LldbDebugContext;
import com.huawei.histudio.cpp.debugger.breakpoint.CppWatchpointProperties;
import com.intellij.xdebugger.breakpoints.XBreakpoint;

import java.util.Locale;

import org.eclipse.cdt.dsf.mi.service.command.output.MIOutput;
import org.eclipse.cdt.dsf.mi.service.command.output.MIValue;
import org.jetbrains.annotations.NotNull;

/**
 * Watches a variable for reads, writes or both, records the number LLDB gives the watchpoint, and
 * keeps LLDB's error on the watchpoint's properties when it could not be set.
 */
public class WatchpointInsertion extends LldbCommand {
    private final XBreakpoint<CppWatchpointProperties> breakpoint;

    public WatchpointInsertion(@NotNull XBreakpoint<CppWatchpointProperties> breakpoint) {
        this.breakpoint = breakpoint;
    }

    @Override
    protected String getCommandText() {
        CppWatchpointProperties properties = breakpoint.getProperties();
        // "Read", "Write" and "Any" of the access type combo are LLDB's read, write and read_write.
        String watchType = "Any".equals(properties.getAccessType())
            ? "read_write" : properties.getAccessType().toLowerCase(Locale.ENGLISH);
        return String.format(Locale.ENGLISH, "watchpoint set variable --watch %s %s", watchType,
            properties.getExpression());
    }

    @Override
    protected void doProcessResponse(@NotNull LldbDebugContext context, @NotNull MIOutput output) {
        CppWatchpointProperties properties = breakpoint.getProperties();
        String number = findNumber(output, "Watchpoint");
        if (number != null) {
            context.addWatchpoint(breakpoint, number);
            properties.setException(null);
        } else {
            MIValue message = output.getMIResultRecord() == null ? null : output.getMIResultRecord().getField("msg");
            properties.setException(message != null ? message.toString() : "Unable to set the watchpoint.");
        }
        properties.getWaitForResponse().countDown();
    }
}
