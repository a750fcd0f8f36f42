// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.xdebugger.frame;

import com.intellij.xdebugger.XSourcePosition;

/** Takes the source position to navigate to. */
public interface XNavigatable {
    void setSourcePosition(XSourcePosition sourcePosition);
}
