// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.xdebugger.frame;

public class XExecutionStack {

    public XStackFrame getTopFrame() {
        return null;
    }
}
