// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.progress;

/** The progress of the work running on this thread: none outside a progress task. */
public class ProgressIndicatorProvider {
    public static ProgressIndicator getGlobalProgressIndicator() {
        return null;
    }
}
