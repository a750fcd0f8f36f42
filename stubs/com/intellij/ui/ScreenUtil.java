// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.ui;

import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;

public class ScreenUtil {
    /**
     * The usable area of the screen; the stand-in assumes one screen.
     */
    public static Rectangle getScreenRectangle(Point point) {
        return GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
    }
}
