/*
 * Behaves exactly like the native app debug process, with the same constructor arguments passed
 * straight through, except for its breakpoint handlers. The parent's handler list is extended with
 * one more handler that serves DualNativeBreakpointType. That handler shares this process's debug
 * context.
 */
package com.huawei.histudio.cpp.debugger.run;

import com.android.ddmlib.Client;
import com.android.tools.idea.run.ConsolePrinter;
import com.android.tools.idea.run.util.ProcessHandlerLaunchStatus;
import com.huawei.histudio.cpp.debugger.breakpoint.DualNativeBreakpointHandler;
import com.huawei.histudio.cpp.debugger.breakpoint.DualNativeBreakpointType;
import com.huawei.histudio.cpp.debugger.run.editor.NativeAppDebuggerState;
import com.huawei.histudio.cpp.debugger.utils.ProgressTracker;
import com.intellij.execution.ExecutionException;
import com.intellij.xdebugger.XDebugSession;
import com.intellij.xdebugger.breakpoints.XBreakpointHandler;

import java.util.Arrays;

import org.jetbrains.annotations.NotNull;

/**
 * The native half of a dual (Java and native) debug session: besides the native breakpoints it sets
 * the breakpoints on native methods.
 */
public class DualNativeDebugProcess extends NativeAppDebugProcess {
    public DualNativeDebugProcess(@NotNull XDebugSession session, @NotNull JavaDebugAttachHandler javaAttachHandler,
        @NotNull ConsolePrinter printer, @NotNull ProcessHandlerLaunchStatus launchStatus, @NotNull Client client,
        @NotNull NativeAppDebuggerState debuggerState, ProgressTracker progressTracker) throws ExecutionException {
        super(session, javaAttachHandler, printer, launchStatus, client, debuggerState, progressTracker);
    }

    /**
     * The parent's handlers are copied into an array one slot longer, leaving the parent's array
     * itself unchanged, and the extra handler fills the last slot. For example, two inherited
     * handlers give three, with the dual native handler at index 2. It is built on this process's
     * debug context and bound to DualNativeBreakpointType.
     */
    @Override
    public XBreakpointHandler<?>[] getBreakpointHandlers() {
        XBreakpointHandler<?>[] handlers = super.getBreakpointHandlers();
        XBreakpointHandler<?>[] all = Arrays.copyOf(handlers, handlers.length + 1);
        all[handlers.length] = new DualNativeBreakpointHandler(getDebugContext(), DualNativeBreakpointType.class);
        return all;
    }
}
