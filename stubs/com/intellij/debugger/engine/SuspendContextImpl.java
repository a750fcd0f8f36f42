// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.debugger.engine;

import com.intellij.xdebugger.frame.XExecutionStack;
import com.intellij.xdebugger.frame.XSuspendContext;

/** Where a Java process stopped: its active execution stack. */
public class SuspendContextImpl extends XSuspendContext {
    private final XExecutionStack activeExecutionStack;

    public SuspendContextImpl(XExecutionStack activeExecutionStack) {
        this.activeExecutionStack = activeExecutionStack;
    }

    @Override
    public XExecutionStack getActiveExecutionStack() {
        return activeExecutionStack;
    }
}
