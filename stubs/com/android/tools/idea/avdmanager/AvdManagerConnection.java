// Stand-in for the host IDE's API: only what this plug-in calls.
package com.android.tools.idea.avdmanager;

import com.android.sdklib.internal.avd.AvdInfo;

import java.util.Collections;
import java.util.List;

/** The virtual devices of this host: it runs no emulators, so there are none. */
public class AvdManagerConnection {
    private static final AvdManagerConnection DEFAULT = new AvdManagerConnection();

    public static AvdManagerConnection getDefaultAvdManagerConnection() {
        return DEFAULT;
    }

    public List<AvdInfo> getAvds(boolean forceRefresh) {
        return Collections.emptyList();
    }

    public AccelerationErrorCode checkAcceleration() {
        return AccelerationErrorCode.UNKNOWN_ERROR;
    }
}
