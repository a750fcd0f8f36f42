// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.progress;

public interface PerformInBackgroundOption {
    PerformInBackgroundOption ALWAYS_BACKGROUND = () -> true;

    PerformInBackgroundOption DEAF = () -> false;

    boolean shouldStartInBackground();
}
