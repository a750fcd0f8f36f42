// Stand-in for the host IDE's API: only what this plug-in calls.
package com.android.tools.idea.run.editor;

import com.android.tools.idea.run.DeviceFutures;

import org.jetbrains.android.facet.AndroidFacet;

public interface DeployTarget {
    DeviceFutures getDevices(DeployTargetState state, AndroidFacet facet, boolean multipleDevices, boolean debug,
            int runConfigId);
}
