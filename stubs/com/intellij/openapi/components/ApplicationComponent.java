// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.components;

public interface ApplicationComponent {
    default void initComponent() {
    }

    default void disposeComponent() {
    }
}
