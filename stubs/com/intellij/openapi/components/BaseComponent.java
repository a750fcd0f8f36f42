// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.components;

/**
 * A component made when its container is: it is told when it starts and ends.
 */
public interface BaseComponent {
    default void initComponent() {
    }

    default void disposeComponent() {
    }
}
