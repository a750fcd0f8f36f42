// Stand-in for the host IDE's API: only what this plug-in calls.
package com.android.tools.idea.run.util;

public interface LaunchStatus {
    boolean isLaunchTerminated();

    void terminateLaunch(String reason, boolean destroyProcess);
}
