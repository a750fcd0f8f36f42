// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.jdkEx;

import java.awt.Window;

public class JdkEx {
    /**
     * Only the IDE's own runtime draws custom decorations; others keep the system's.
     */
    public static void setHasCustomDecoration(Window window) {
    }
}
