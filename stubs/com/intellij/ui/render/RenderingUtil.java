// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.ui.render;

public class RenderingUtil {
    public static final String ALWAYS_PAINT_SELECTION_AS_FOCUSED = "ALWAYS_PAINT_SELECTION_AS_FOCUSED";
}
