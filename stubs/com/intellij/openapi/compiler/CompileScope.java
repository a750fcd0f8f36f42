// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.compiler;

import com.intellij.openapi.module.Module;

/** The modules a build takes in. */
public class CompileScope {
    private final Module[] modules;

    public CompileScope(Module[] modules) {
        this.modules = modules;
    }

    public Module[] getAffectedModules() {
        return modules;
    }
}
