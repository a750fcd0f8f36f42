// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.xdebugger.ui;

import com.intellij.execution.ui.RunnerLayoutUi;

/** Adds a debugger's own tabs to its debug window. */
public class XDebugTabLayouter {
    /** No tabs of its own by default. */
    public void registerAdditionalContent(RunnerLayoutUi ui) {
    }
}
