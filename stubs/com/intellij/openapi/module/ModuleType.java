// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.module;

public abstract class ModuleType<T> {
    private final String id;

    protected ModuleType(String id) {
        this.id = id;
    }

    public final String getId() {
        return id;
    }
}
