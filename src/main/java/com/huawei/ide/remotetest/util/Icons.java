/*
 * Central icon and image holder for the remote test UI. Every path lives in the private PNGPath
 * enum, and the static fields turn those paths into Icon or Image objects once, when the class
 * initializes. Icons that need a presence check go through loadImage, which probes the resource
 * with ImageLoader and ImageUtils before handing the path to IconLoader. The others go straight to
 * IconLoader through load. The public getters pick between a preloaded Darcula and non-Darcula
 * pair by asking UIUtil at call time, so callers get the variant for the current theme without
 * reloading anything.
 */
package com.huawei.ide.remotetest.util;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.IconLoader;
import com.intellij.util.ImageLoader;
import com.intellij.util.ui.UIUtil;

import java.awt.Image;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * 图标路径管理类
 */

public class Icons {
    private static final Logger LOG = Logger.getInstance(Icons.class);
    /**
     * These five paths are only string constants and nothing in this class loads them; unlike the
     * PNGPath entries they carry no leading slash, so each caller decides how to resolve them.
     */
    public static final String DEFAULT_PHONE_PATH = "icons/phone/default/default.png";
    public static final String DEFAULT_PHONE_BACKGROUND_PATH = "icons/phone/default/default_bg.png";
    public static final String DEFAULT_PHONE_BACKGROUND_R_PATH = "icons/phone/default/default_r_bg.png";
    public static final String DEFAULT_PHONE_BACKGROUND_R_PATH2 = "icons/phone/default/default_r_bg2.png";
    public static final String DEFAULT_PHONE_BACKGROUND_R_PATH3 = "icons/phone/default/default_r_bg3.png";
    /**
     * These fields are filled through loadImage, so each one is null when the resource can be
     * found neither by ImageLoader nor by ImageUtils, and callers must cope with a null Icon.
     */
    public static final Icon CLOSE_CHECK = loadImage(PNGPath.ICON_CLOSE_CHECK_PNG.value);
    public static final Icon DY_CHECK = loadImage(PNGPath.ICON_DY_CHECK_PNG.value);
    public static final Icon DPI_CHECK = loadImage(PNGPath.ICON_DPI_CHECK_PNG.value);
    public static final Icon SCREEN_CHECK = loadImage(PNGPath.ICON_SCREEN_CHECK_PNG.value);
    public static final Icon SQUARE_CHECK = loadImage(PNGPath.ICON_SQUARE_CHECK_PNG.value);
    public static final Icon TRIANGLE_CHECK = loadImage(PNGPath.ICON_TRIANGLE_CHECK_PNG.value);
    public static final Icon RING_CHECK = loadImage(PNGPath.ICON_RING_CHECK_PNG.value);
    public static final Icon UPLOAD_CHECK = loadImage(PNGPath.ICON_UPLOAD_CHECK_PNG.value);

    /**
     * These use load directly and skip the presence probe, so what they hold when the file is
     * absent depends on IconLoader alone.
     */
    public static final Icon CHECKBOX_NORMAL = load(PNGPath.ICON_CHECKBOX_NORMAL.value);
    public static final Icon CHECKBOX_SELECTED = load(PNGPath.ICON_CHECKBOX_SELECTED.value);
    public static final Icon USUAL_DEVICE = load(PNGPath.ICON_USUAL_DEVICE.value);
    public static final Icon UNUSUAL_DEVICE = load(PNGPath.ICON_UNUSUAL_DEVICE.value);
    public static final Icon UNUSUAL_DEVICE_WHITE = load(PNGPath.ICON_UNUSUAL_WHITE.value);
    public static final Icon CLOSE_DIALOG_ICON = load(PNGPath.ICON_CLOSE_DIALOG.value);
    public static final Icon READY = loadImage(PNGPath.ICON_READY.value);
    public static final Icon BUSY = loadImage(PNGPath.ICON_BUSY.value);
    public static final Icon ARROW_DOWN = load(PNGPath.ICON_ARROW_DOWN.value);
    public static final Icon ARROW_UP = load(PNGPath.ICON_ARROW_UP.value);
    public static final Icon REMOTE_DEVICE_DARCULA = load(PNGPath.ICON_REMOTE_DEVICE_DARCULA.value);
    public static final Icon REMOTE_DEVICE = load(PNGPath.ICON_REMOTE_DEVICE.value);

    /**
     * Private theme pairs read only by the getters below: the light variant comes from an
     * icon_white_ resource and the Darcula variant from the plain one, and both are loaded at
     * class initialization whichever theme is active.
     */
    private static final Icon CLOSE_NORMAL = loadImage(PNGPath.ICON_WHITE_CLOSE_NORMAL_PNG.value);
    private static final Icon CLOSE_NORMAL_DARCULA = loadImage(PNGPath.ICON_CLOSE_NORMAL_PNG.value);
    private static final Icon DY_NORMAL_DARCULA = loadImage(PNGPath.ICON_DY_NORMAL_PNG.value);
    private static final Icon DPI_NORMAL = loadImage(PNGPath.ICON_WHITE_DPI_NORMAL_PNG.value);
    private static final Icon DPI_NORMAL_DARCULA = loadImage(PNGPath.ICON_DPI_NORMAL_PNG.value);
    private static final Icon SCREEN_NORMAL = loadImage(PNGPath.ICON_WHITE_SCREEN_NORMAL_PNG.value);
    private static final Icon SCREEN_NORMAL_DARCULA = loadImage(PNGPath.ICON_SCREEN_NORMAL_PNG.value);
    private static final Icon SQUARE_NORMAL = loadImage(PNGPath.ICON_WHITE_SQUARE_NORMAL_PNG.value);
    private static final Icon SQUARE_NORMAL_DARCULA = loadImage(PNGPath.ICON_SQUARE_NORMAL_PNG.value);
    private static final Icon TRIANGLE_NORMAL = loadImage(PNGPath.ICON_WHITE_TRIANGLE_NORMAL_PNG.value);
    private static final Icon TRIANGLE_NORMAL_DARCULA = loadImage(PNGPath.ICON_TRIANGLE_NORMAL_PNG.value);
    private static final Icon RING_NORMAL = loadImage(PNGPath.ICON_WHITE_RING_NORMAL_PNG.value);
    private static final Icon RING_NORMAL_DARCULA = loadImage(PNGPath.ICON_RING_NORMAL_PNG.value);
    private static final Icon UPLOAD_NORMAL = loadImage(PNGPath.ICON_WHITE_UPLOAD_NORMAL_PNG.value);
    private static final Icon UPLOAD_NORMAL_DARCULA = loadImage(PNGPath.ICON_UPLOAD_NORMAL_PNG.value);
    private static final Icon LEFT_TIME = loadImage(PNGPath.ICON_WHITE_TIMER_PNG.value);
    private static final Icon LEFT_TIME_DARCULA = loadImage(PNGPath.ICON_TIMER_PNG.value);
    /**
     * A raw Image, not an Icon, read through ImageUtils; it is null if the resource cannot be
     * read, and getHiAILogo hands it out unchanged.
     */
    private static final Image HIAI_LOGO_DEV = getImage(PNGPath.DEV_HIAI_LOGO_PNG.value);
    private static final Icon DY_NORMAL = loadImage(PNGPath.ICON_WHITE_DY_NORMAL_PNG.value);
    /**
     * Unlike the rest, this is an instance field, so it exists only on an Icons object and is
     * built anew for each one; getResource resolves the slash-prefixed path from the classpath
     * root.
     */
    public final Icon LOADING = new ImageIcon(getClass().getResource(PNGPath.ICON_LOADING.value));

    /**
     * Each constant maps a name to one classpath resource, and the fields above read value
     * directly because the enum is nested in this class.
     */
    private enum PNGPath {
        ICON_CLOSE_CHECK_PNG("/icons/control/icon_close-check.png"),
        ICON_DY_CHECK_PNG("/icons/control/icon_dy-check.png"),
        ICON_DPI_CHECK_PNG("/icons/control/icon_dpi-check.png"),
        ICON_SCREEN_CHECK_PNG("/icons/control/icon_screen-check.png"),
        ICON_SQUARE_CHECK_PNG("/icons/control/icon_square-check.png"),
        ICON_TRIANGLE_CHECK_PNG("/icons/control/icon_triangle-check.png"),
        ICON_RING_CHECK_PNG("/icons/control/icon_ring-check.png"),
        ICON_UPLOAD_CHECK_PNG("/icons/control/icon_upload-check.png"),
        ICON_WHITE_CLOSE_NORMAL_PNG("/icons/control/icon_white_close-normal.png"),
        ICON_CLOSE_NORMAL_PNG("/icons/control/icon_close-normal.png"),
        ICON_WHITE_DY_NORMAL_PNG("/icons/control/icon_white_dy-normal.png"),
        ICON_DY_NORMAL_PNG("/icons/control/icon_dy-normal.png"),
        ICON_WHITE_DPI_NORMAL_PNG("/icons/control/icon_white_dpi-normal.png"),
        ICON_DPI_NORMAL_PNG("/icons/control/icon_dpi-normal.png"),
        ICON_WHITE_SCREEN_NORMAL_PNG("/icons/control/icon_white_screen-normal.png"),
        ICON_SCREEN_NORMAL_PNG("/icons/control/icon_screen-normal.png"),
        ICON_WHITE_SQUARE_NORMAL_PNG("/icons/control/icon_white_square-normal.png"),
        ICON_SQUARE_NORMAL_PNG("/icons/control/icon_square-normal.png"),
        ICON_TRIANGLE_NORMAL_PNG("/icons/control/icon_triangle-normal.png"),
        ICON_WHITE_TRIANGLE_NORMAL_PNG("/icons/control/icon_white_triangle-normal.png"),
        ICON_WHITE_RING_NORMAL_PNG("/icons/control/icon_white_ring-normal.png"),
        ICON_RING_NORMAL_PNG("/icons/control/icon_ring-normal.png"),
        ICON_WHITE_UPLOAD_NORMAL_PNG("/icons/control/icon_white_upload-normal.png"),
        ICON_UPLOAD_NORMAL_PNG("/icons/control/icon_upload-normal.png"),
        ICON_WHITE_TIMER_PNG("/icons/control/icon_white_timer.png"),
        ICON_TIMER_PNG("/icons/control/icon_timer.png"),
        DEV_HIAI_LOGO_PNG("/icons/remotetest/dev_hiai_logo.png"),
        ICON_LOADING("/icons/loading.gif"),
        ICON_ARROW_UP("/icons/remotetest/arrow_up.png"),
        ICON_ARROW_DOWN("/icons/remotetest/arrow_down.png"),
        ICON_BUSY("/icons/remotetest/busy.png"),
        ICON_READY("/icons/remotetest/ready.png"),
        ICON_CLOSE_DIALOG("/icons/remotetest/close_dialog_icon.png"),
        ICON_UNUSUAL_WHITE("/icons/remotetest/unusual_device_white.png"),
        ICON_UNUSUAL_DEVICE("/icons/remotetest/unusual_device.png"),
        ICON_USUAL_DEVICE("/icons/remotetest/usual_device.png"),
        ICON_CHECKBOX_SELECTED("/icons/remotetest/checkbox_selected.png"),
        ICON_CHECKBOX_NORMAL("/icons/remotetest/checkbox_normal.png"),
        ICON_REMOTE_DEVICE_DARCULA("/icons/remotetest/remote-devices_darcula.png"),
        ICON_REMOTE_DEVICE("/icons/remotetest/remote-devices.png");

        private String value;

        PNGPath(String value) {
            this.value = value;
        }
    }

    /**
     * Synchronized on the Icons class, so concurrent loads through this helper run one at a time.
     */
    private static synchronized Icon load(String path) {
        return IconLoader.getIcon(path);
    }

    public static Image getHiAILogo() {
        return HIAI_LOGO_DEV;
    }

    /**
     * 关闭图标
     *
     * @return
     */
    public static Icon getCloseIcon() {
        // The theme is checked on every call rather than cached, so after a theme switch the next
        // call returns the other preloaded icon.
        if (UIUtil.isUnderDarcula()) {
            return CLOSE_NORMAL_DARCULA;
        } else {
            return CLOSE_NORMAL;
        }
    }

    /**
     * 动态图标
     *
     * @return
     */
    public static Icon getDyIcon() {
        if (UIUtil.isUnderDarcula()) {
            return DY_NORMAL_DARCULA;
        } else {
            return DY_NORMAL;
        }
    }

    /**
     * 圆环图标
     *
     * @return
     */
    public static Icon getRingIcon() {
        if (UIUtil.isUnderDarcula()) {
            return RING_NORMAL_DARCULA;
        } else {
            return RING_NORMAL;
        }
    }

    /**
     * 三角图标
     *
     * @return
     */
    public static Icon getTriangleIcon() {
        if (UIUtil.isUnderDarcula()) {
            return TRIANGLE_NORMAL_DARCULA;
        } else {
            return TRIANGLE_NORMAL;
        }
    }

    /**
     * 正方形图标
     *
     * @return
     */
    public static Icon getSquareIcon() {
        if (UIUtil.isUnderDarcula()) {
            return SQUARE_NORMAL_DARCULA;
        } else {
            return SQUARE_NORMAL;
        }
    }

    /**
     * 上传图标
     *
     * @return
     */
    public static Icon getUploadIcon() {
        if (UIUtil.isUnderDarcula()) {
            return UPLOAD_NORMAL_DARCULA;
        } else {
            return UPLOAD_NORMAL;
        }
    }

    /**
     * 全屏图标
     *
     * @return
     */
    public static Icon getScreenIcon() {
        if (UIUtil.isUnderDarcula()) {
            return SCREEN_NORMAL_DARCULA;
        } else {
            return SCREEN_NORMAL;
        }
    }

    /**
     * dpi的图标
     *
     * @return
     */
    public static Icon getDpiIcon() {
        if (UIUtil.isUnderDarcula()) {
            return DPI_NORMAL_DARCULA;
        } else {
            return DPI_NORMAL;
        }
    }

    /**
     * 获得剩余时间的icon
     */
    public static Icon getLeftTimeIcon() {
        if (UIUtil.isUnderDarcula()) {
            return LEFT_TIME_DARCULA;
        } else {
            return LEFT_TIME;
        }
    }

    /**
     * Remote devies label icon
     *
     * @return Icon
     */
    public static Icon getRemoteDeviceIcon() {
        // This getter switches on the theme like the others, but both of its icons come from load,
        // not loadImage, so neither one falls to null when its resource is missing.
        if (UIUtil.isUnderDarcula()) {
            return REMOTE_DEVICE_DARCULA;
        } else {
            return REMOTE_DEVICE;
        }
    }

    /**
     * 加载图片
     *
     * @param path
     * @return
     */
    private static Icon loadImage(String path) {
        // The image read here only tests that the resource exists; the returned Icon is built
        // separately from the same path by load.
        Image image = ImageLoader.loadFromResource(path);
        if (image == null) {
            // Fallback through ImageUtils, which tries the class loader and then the file system
            // with the same path.
            image = getImage(path);
        }
        // Returning null here, before IconLoader is called, keeps a missing resource as a null
        // field instead of whatever IconLoader yields for an unknown path.
        if (image == null) {
            return null;
        }
        return load(path);
    }

    /**
     * 通过路径获得图片
     *
     * @param path
     * @return
     */
    public static Image getImage(String path) {
        // Unwraps the Optional to null so the field initializers and loadImage can test the result
        // with a plain null check.
        return ImageUtils.getBufferImageFromResources(path).orElse(null);
    }

}
