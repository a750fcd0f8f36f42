// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.roots;

import com.intellij.openapi.module.Module;

/** A dependency on another module. */
public class ModuleOrderEntry implements OrderEntry {
    private final Module module;
    private DependencyScope scope = DependencyScope.COMPILE;
    private boolean exported;

    public ModuleOrderEntry(Module module) {
        this.module = module;
    }

    public Module getModule() {
        return module;
    }

    /**
     * Taken from the module, so a null module throws; the IDE's entry keeps the name even without
     * one.
     */
    public String getModuleName() {
        return module.getName();
    }

    @Override
    public String getPresentableName() {
        return module.getName();
    }

    @Override
    public DependencyScope getScope() {
        return scope;
    }

    @Override
    public void setScope(DependencyScope scope) {
        this.scope = scope;
    }

    @Override
    public boolean isExported() {
        return exported;
    }

    @Override
    public void setExported(boolean value) {
        exported = value;
    }
}
