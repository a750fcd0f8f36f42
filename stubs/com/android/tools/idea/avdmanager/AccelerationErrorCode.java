// Stand-in for the host IDE's API: only what this plug-in calls.
package com.android.tools.idea.avdmanager;

public enum AccelerationErrorCode {
    ALREADY_INSTALLED,
    UNKNOWN_ERROR
}
