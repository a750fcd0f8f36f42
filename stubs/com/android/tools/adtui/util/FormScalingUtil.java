// Stand-in for the host IDE's API: only what this plug-in calls.
package com.android.tools.adtui.util;

import java.awt.Component;

public class FormScalingUtil {
    /**
     * Scaling is 1 here, so the tree keeps its sizes.
     */
    public static void scaleComponentTree(Class<?> clazz, Component root) {
    }
}
