// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.util;

import java.awt.Point;

/**
 * Where windows were, by key; the stand-in keeps no window state, so it knows of none.
 */
public class WindowStateService {
    private static final WindowStateService INSTANCE = new WindowStateService();

    public static WindowStateService getInstance() {
        return INSTANCE;
    }

    public Point getLocation(String key) {
        return null;
    }
}
