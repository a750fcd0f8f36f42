// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.module;

public interface ModuleComponent {
    /** Called once the module is added to its project. */
    default void moduleAdded() {
    }

    default void projectOpened() {
    }

    default void projectClosed() {
    }
}
