// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.usageView;

import com.intellij.psi.ElementDescriptionLocation;

/** The "type" column of the usage view. */
public class UsageViewTypeLocation extends ElementDescriptionLocation {
    public static final UsageViewTypeLocation INSTANCE = new UsageViewTypeLocation();

    private UsageViewTypeLocation() {
    }
}
