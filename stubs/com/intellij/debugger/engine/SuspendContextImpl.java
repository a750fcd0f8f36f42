// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.debugger.engine;

import com.intellij.debugger.jdi.StackFrameProxyImpl;
import com.intellij.xdebugger.frame.XExecutionStack;
import com.intellij.xdebugger.frame.XSuspendContext;

/** Where a Java process stopped: its active execution stack. */
public class SuspendContextImpl extends XSuspendContext {
    private final XExecutionStack activeExecutionStack;

    public SuspendContextImpl(XExecutionStack activeExecutionStack) {
        this.activeExecutionStack = activeExecutionStack;
    }

    /** The JDI frame the context stopped in; none, as this host has no Java debugger engine. */
    public StackFrameProxyImpl getFrameProxy() {
        return null;
    }

    @Override
    public XExecutionStack getActiveExecutionStack() {
        return activeExecutionStack;
    }
}
