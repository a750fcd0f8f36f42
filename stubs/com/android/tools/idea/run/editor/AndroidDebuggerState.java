// Stand-in for the host IDE's API: only what this plug-in calls.
package com.android.tools.idea.run.editor;

import com.intellij.openapi.module.Module;

public class AndroidDebuggerState {
    private Module debuggeeModule;

    public Module getDebuggeeModule() {
        return debuggeeModule;
    }

    public void setDebuggeeModule(Module module) {
        this.debuggeeModule = module;
    }
}
