// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.xdebugger.impl.ui;

import com.intellij.xdebugger.impl.frame.XWatchesView;

/** The tab of a debug session. */
public class XDebugSessionTab {
    private final XWatchesView watchesView;

    public XDebugSessionTab(XWatchesView watchesView) {
        this.watchesView = watchesView;
    }

    public XWatchesView getWatchesView() {
        return watchesView;
    }
}
