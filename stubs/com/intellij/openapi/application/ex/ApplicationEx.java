// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.application.ex;

import com.intellij.openapi.application.Application;

public interface ApplicationEx extends Application {
    /** This host can't restart itself. */
    default boolean isRestartCapable() {
        return false;
    }

    default void restart(boolean exitConfirmed) {
        System.out.println("[host] restart requested");
    }
}
