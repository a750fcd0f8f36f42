package com.huawei.ide.remotetest.util;

import java.awt.Dimension;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;

/**
 * 屏幕分辨率工具类
 */

public class ResolutionUtil {

    /**
     * Read once at class load, while the display mode in getWidth and getHeight is read on every
     * call.
     */
    private static final Dimension SCREEN_SIZE = Toolkit.getDefaultToolkit().getScreenSize();
    private static final GraphicsDevice GD = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();

    /**
     * 获得宽
     *
     * @return
     */
    public static int getWidth() {
        return GD.getDisplayMode().getWidth();
    }

    /**
     * 获得高
     *
     * @return
     */
    public static int getHeight() {
        return GD.getDisplayMode().getHeight();
    }

    /**
     * 获得适合diu制尺寸
     *
     * @param size 尺寸
     * @return
     */
    public static int getActualSize(int size) {
        // getScreenRate is fixed at 1, so this returns size unchanged.
        float rate = getScreenRate();
        return (int) (size * rate);
    }

    /**
     * 获得放大rate
     *
     * @return
     */
    private static float getScreenRate() {
        return 1F;
    }

    /**
     * 是否是屏幕放大
     *
     * @return
     */
    public static boolean isScreenScale() {
        // The toolkit size and the display mode width differ when the OS scales the desktop, e.g.
        // 1280 against 1920 at 150%.
        return SCREEN_SIZE.width != getWidth();
    }

    /**
     * 获得手机宽
     *
     * @param xres         宽
     * @param displayWidth 缩放区宽
     * @param realWidth    显示宽
     * @return
     */
    public static int getPhoneXres(int xres, int displayWidth, int realWidth) {
        // Scales xres by realWidth/displayWidth: (300, 600, 1200) gives 600. A displayWidth of 0
        // does not throw; the float ratio turns infinite or NaN and the int cast clamps it.
        float radio = ((float) realWidth) / displayWidth;
        return (int) (xres * radio);
    }

    /**
     * 获得手机高
     *
     * @param yres          高
     * @param displayHeight 缩放区高
     * @param realHeight    显示屏高
     * @return
     */
    public static int getPhoneYres(int yres, int displayHeight, int realHeight) {
        float radio = ((float) realHeight) / displayHeight;
        return (int) (yres * radio);
    }

}
