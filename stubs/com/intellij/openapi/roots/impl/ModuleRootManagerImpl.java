// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.roots.impl;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.roots.ModuleRootManager;

public class ModuleRootManagerImpl extends ModuleRootManager {
    public ModuleRootManagerImpl(Module module) {
        super(module);
    }
}
