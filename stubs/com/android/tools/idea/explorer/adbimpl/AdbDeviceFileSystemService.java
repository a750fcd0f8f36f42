// Stand-in for the host IDE's API: only what this plug-in calls.
package com.android.tools.idea.explorer.adbimpl;

public class AdbDeviceFileSystemService {
    public static final com.intellij.openapi.diagnostic.Logger LOGGER =
        com.intellij.openapi.diagnostic.Logger.getInstance(AdbDeviceFileSystemService.class);
}
