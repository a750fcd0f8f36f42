// Stand-in for the host IDE's API: only what this plug-in calls.
package com.android.tools.idea.run;

import java.util.Map;

public interface LaunchOptionsProvider {
    Map<String, Object> getLaunchOptions();
}
