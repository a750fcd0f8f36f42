// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.xdebugger.impl.frame;

import com.intellij.openapi.actionSystem.DataKey;

/** The watches of a debug session. */
public interface XWatchesView {
    DataKey<XWatchesView> DATA_KEY = DataKey.create("XWatchesView");
}
