// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.xdebugger.frame;

public class XSuspendContext {

    public XExecutionStack getActiveExecutionStack() {
        return null;
    }

    public XExecutionStack[] getExecutionStacks() {
        XExecutionStack active = getActiveExecutionStack();
        return active == null ? new XExecutionStack[0] : new XExecutionStack[] {active};
    }
}
