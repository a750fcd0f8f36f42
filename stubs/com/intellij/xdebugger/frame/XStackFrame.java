// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.xdebugger.frame;

import com.intellij.xdebugger.XSourcePosition;

public class XStackFrame {

    public XSourcePosition getSourcePosition() {
        return null;
    }
}
