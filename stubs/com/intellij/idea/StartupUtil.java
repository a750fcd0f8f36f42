// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.idea;

import com.intellij.openapi.diagnostic.Logger;

public class StartupUtil {
    /** The stand-in has nothing of the system to patch. */
    public static boolean patchSystem(Logger log) {
        return true;
    }
}
