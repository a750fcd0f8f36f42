// Stand-in for the host IDE's API: only what this plug-in calls.
package com.android.tools.analytics;

import com.google.wireless.android.sdk.stats.AndroidStudioEvent;

/** Usage statistics; this host sends none. */
public class UsageTracker {
    public static void log(AndroidStudioEvent.Builder studioEvent) {
    }
}
