// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.idea;

import java.awt.Window;

public class SplashManager {
    /** The stand-in shows no splash screen: the task just runs. */
    public static void executeWithHiddenSplash(Window window, Runnable runnable) {
        runnable.run();
    }

    /** The stand-in shows no splash screen to hide. */
    public static void hideBeforeShow(Window window) {
    }
}
