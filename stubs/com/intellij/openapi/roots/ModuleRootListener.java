// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.roots;

public interface ModuleRootListener {

    default void beforeRootsChange(ModuleRootEvent event) {
    }

    default void rootsChanged(ModuleRootEvent event) {
    }
}
