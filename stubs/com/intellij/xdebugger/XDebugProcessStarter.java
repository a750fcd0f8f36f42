// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.xdebugger;

import com.intellij.execution.ExecutionException;

public abstract class XDebugProcessStarter {
    public abstract XDebugProcess start(XDebugSession session) throws ExecutionException;
}
