// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.ui.scale;

public class JBUIScale {
    /**
     * The stand-in draws at scale 1.
     */
    public static int scale(int size) {
        return size;
    }

    public static float scale(float size) {
        return size;
    }
}
