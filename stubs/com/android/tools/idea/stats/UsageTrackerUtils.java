// Stand-in for the host IDE's API: only what this plug-in calls.
package com.android.tools.idea.stats;

import com.google.wireless.android.sdk.stats.AndroidStudioEvent;
import com.intellij.openapi.project.Project;

public class UsageTrackerUtils {
    public static AndroidStudioEvent.Builder withProjectId(AndroidStudioEvent.Builder builder, Project project) {
        return builder;
    }
}
