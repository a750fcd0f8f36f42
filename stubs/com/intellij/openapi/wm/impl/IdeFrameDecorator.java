// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.wm.impl;

public class IdeFrameDecorator {
    /**
     * The stand-in's frames keep the system's decoration.
     */
    public static boolean isCustomDecorationActive() {
        return false;
    }
}
