// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.pom;

/** Something the IDE can show in an editor; headless, navigation does nothing. */
public interface Navigatable {
    default void navigate(boolean requestFocus) {
    }

    default boolean canNavigate() {
        return false;
    }

    default boolean canNavigateToSource() {
        return false;
    }
}
