// Stand-in for the host IDE's API: only what this plug-in calls.
package com.android.tools.idea.run;

public interface LaunchCompatibilityChecker {
    LaunchCompatibility validate(AndroidDevice device);
}
