// Stand-in for the host IDE's API: only what this plug-in calls.
package com.android.tools.idea.run;

import com.intellij.util.ThreeState;

public class LaunchCompatibility {
    private final ThreeState compatible;
    private final String reason;

    public LaunchCompatibility(ThreeState compatible, String reason) {
        this.compatible = compatible;
        this.reason = reason;
    }

    public ThreeState isCompatible() {
        return compatible;
    }

    public String getReason() {
        return reason;
    }
}
