// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.xdebugger.frame;

import com.intellij.xdebugger.XSourcePosition;

/** Takes the source position where a value is shown inline in the editor. */
public abstract class XInlineDebuggerDataCallback {
    public abstract void computed(XSourcePosition position);
}
