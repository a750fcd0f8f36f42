// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.util.ui;

import java.awt.image.BufferedImage;

public class ImageUtil {
    public static BufferedImage createImage(int width, int height, int type) {
        return new BufferedImage(width, height, type);
    }
}
