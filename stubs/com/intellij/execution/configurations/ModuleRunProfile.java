// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.execution.configurations;

import com.intellij.openapi.module.Module;

public interface ModuleRunProfile extends RunProfile {
    default Module[] getModules() {
        return new Module[0];
    }
}
