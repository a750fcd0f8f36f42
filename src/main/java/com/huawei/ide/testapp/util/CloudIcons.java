/*
 * Loads the cloud-test screens' icons and images once, while the class initializes, from classpath
 * paths kept in the private PNGPath enum. Fields typed Icon go through load, which hands the path
 * to IntelliJ's IconLoader. Fields typed Image go through getImage, whose Optional is unwrapped
 * with orElse(null), so an Image field is null when getImage finds no resource or catches a
 * loading error, and users must check for that. One path can feed both kinds, as the close-dialog
 * PNG does for CLOSE_DIALOG_ICON and GET_CLOSE_DIALOG_ICON. GIF_ICON is kept as a bare path
 * string, not a loaded icon.
 */
package com.huawei.ide.testapp.util;

import com.huawei.deveco.common.login.util.CommonUtils;
import com.huawei.ide.log.SecurityLoggerFactory;
import com.huawei.ide.testapp.util.common.ImageLoadUtils;
import com.intellij.openapi.util.IconLoader;

import java.awt.Image;
import java.io.InputStream;
import java.util.Locale;
import java.util.Optional;

import javax.swing.Icon;

import org.slf4j.Logger;

/**
 * 云测试图标工具类
 */
public class CloudIcons {

    /** 应用列表页更多操作（更多图标，黑色） **/
    public static final Icon MORE_BLACK = load(PNGPath.MORE_BLACK.value);

    /** 应用列表页更多操作（更多图标，黑色，悬停状态下） **/
    public static final Icon MORE_BLACK_HOVER = load(PNGPath.MORE_BLACK_HOVER.value);

    /** 应用列表页更多操作（更多图标，白色） **/
    public static final Icon MORE_WHITE = load(PNGPath.MORE_WHITE.value);

    /** 应用列表页更多操作（更多图标，白色，悬停状态下） **/
    public static final Icon MORE_WHITE_HOVER = load(PNGPath.MORE_WHITE_HOVER.value);

    /**
     * 关闭对话框icon（“x”图标）
     */
    public static final Icon CLOSE_DIALOG_ICON = load(PNGPath.CLOSEDIALOGICON_PNG.value);

    /**
     * 悬浮窗中标签选中后显示的图标
     */
    public static final Icon SELECTED_ICON = load(PNGPath.SELECTED_PNG.value);

    /**
     * 安全测试窗口图标
     */
    public static final Icon APP_LOGO_ICON = load(PNGPath.APP_LOGO_ICON_PNG.value);

    /**
     * 设备状态-空闲
     */
    public static final Icon READY = load(PNGPath.READY_PNG.value);

    /**
     * 设备状态-忙碌
     */
    public static final Icon BUSY = load(PNGPath.BUSY_PNG.value);

    /**
     * 安全测试菜单项图标
     */
    public static final Icon SECURITY_TEST_ICON = load(PNGPath.SECURITY_TEST_ICON_PNG.value);

    /**
     * 云测试菜单项图标
     */
    public static final Icon CLOUD_TEST_ICON = load(PNGPath.CLOUD_TEST_ICON_PNG.value);

    /**
     * 上传应用列表页，应用列表选择项未被选中状态的checkbox
     */
    public static final Icon CHECKBOX_NORMAL = load(PNGPath.CHECKBOX_NORMAL.value);

    /**
     * 上传应用列表页，应用列表选择项被选中状态的checkbox
     */
    public static final Icon CHECKBOX_SELECTED = load(PNGPath.CHECKBOX_SELECTED.value);

    /**
     * 登录成功界面的应用图标
     */
    public static final Image APP_LOGO = getImage(PNGPath.APP_PNG.value).orElse(null);

    /**
     * 登录成功界面的关闭对话框图标
     */
    public static final Image GET_CLOSE_DIALOG_ICON = getImage(PNGPath.CLOSEDIALOGICON_PNG.value).orElse(null);

    /**
     * 登录成功界面的窗口图标（返回向左的箭头）
     */
    public static final Image GET_APP_LOGO_ICON = getImage(PNGPath.DIALOG_APP_LOGO_PNG.value).orElse(null);

    /**
     * 上传应用列表页，添加按钮图标
     */
    public static final Image SPACE_UPLOAD = getImage(PNGPath.SPACEUPLOAD_PNG.value).orElse(null);

    /**
     * 上传应用列表页提示文本旁帮助图标
     */
    public static final Image HELP_CLOUD = getImage(PNGPath.CLOUD_HELP_ICON_PNG.value).orElse(null);

    /**
     * 任务列表页面报告图标，悬停状态显示的图标
     */
    public static final Image REPORT_BLACK_HOVER = getImage(PNGPath.REPORT_BLACK_HOVER.value).orElse(null);

    /**
     * 任务列表页面报告图标
     */
    public static final Image REPORT_WHITE_CH = getImage(PNGPath.REPORT_WHITE_CH.value).orElse(null);

    /**
     * 任务列表页面创建版本图标
     */
    public static final Image VERSION_BLACK = getImage(PNGPath.VERSION_BLACK.value).orElse(null);

    /**
     * 任务列表页面创建版本图标,悬停状态下显示图标
     */
    public static final Image VERSION_BLACK_HOVER = getImage(PNGPath.VERSION_BLACK_HOVER.value).orElse(null);

    /**
     * 任务列表页面创建版本图标,背景选中状态下显示图标
     */
    public static final Image VERSION_WHITE_SELECT = getImage(PNGPath.VERSION_WHITE_SELECT.value).orElse(null);

    /**
     * 任务列表页面创建版本图标,背景未选中时显示的图标
     */
    public static final Image VERSION_WHITE = getImage(PNGPath.VERSION_WHITE.value).orElse(null);

    /**
     * 任务列表页面删除按钮图标
     */
    public static final Image DELETE_BLACK = getImage(PNGPath.DELETE_BLACK.value).orElse(null);

    /**
     * 任务列表页面删除按钮图标，背景选中时显示的图标
     */
    public static final Image DELETE_WHITE = getImage(PNGPath.DELETE_WHITE.value).orElse(null);

    /**
     * 任务列表页面刷新图标
     */
    public static final Image REFRESH_BLACK = getImage(PNGPath.REFRESH_BLACK.value).orElse(null);

    /**
     * 任务列表页面刷新图标，悬停状态下显示的图标
     */
    public static final Image REFRESH_BLACK_HOVER = getImage(PNGPath.REFRESH_BLACK_HOVER.value).orElse(null);

    /**
     * 任务列表页面刷新图标，背景选中时显示的图标
     */
    public static final Image REFRESH_WHITE = getImage(PNGPath.REFRESH_WHITE.value).orElse(null);

    /**
     * 任务列表页面刷新图标，背景选中时，且悬停状态下显示的图标
     */
    public static final Image REFRESH_WHITE_HOVER = getImage(PNGPath.REFRESH_WHITE_HOVER.value).orElse(null);

    /**
     * 任务列表页面，下拉按钮
     */
    public static final Image APP_LIST_DOWN = getImage(PNGPath.APP_LIST_DOWN.value).orElse(null);

    /**
     * TV设备图标
     */
    public static final Image TV_DEVICE = getImage(PNGPath.TV_DEVICE.value).orElse(null);

    /**
     * GT智能手表设备图标
     */
    public static final Image GT_WATCH_DEVICE = getImage(PNGPath.GT_WATCH_DEVICE.value).orElse(null);

    /**
     * gif图标路径
     */
    public static final String GIF_ICON = "/icons/loading.gif";

    /**
     * 浅色样式下显示的图标（问号）
     */
    public static final Icon QUESTION_DARK_ICON = load(PNGPath.QUESTION_DARK_PNG.value);

    /**
     * 深色样式下显示的图标（问号）
     */
    public static final Icon QUESTION_LIGHT_ICON = load(PNGPath.QUESTION_LIGHT_PNG.value);

    private static final Logger LOG = SecurityLoggerFactory.getLogger(CloudIcons.class);

    /**
     * Returns whatever IconLoader.getIcon gives for the path, unchanged; unlike getImage, no
     * existence check is made here.
     */
    public static Icon load(String path) {
        return IconLoader.getIcon(path);
    }

    /**
     * 获取图片
     *
     * @param path 图片路径
     * @return 图片
     */
    public static Optional<Image> getImage(String path) {
        // Declared outside the try so the finally block can close it on every path, including the
        // early return when nothing is found.
        InputStream is = null;
        try {
            is = CloudIcons.class.getClassLoader().getResourceAsStream(path);
            // No such resource: return empty, which the Image fields turn into null.
            if (is == null) {
                return Optional.empty();
            }
            // Decoding is left to ImageLoadUtils, which loads the same path again on its own; the
            // Optional it returns is unwrapped directly with get.
            return Optional.of(ImageLoadUtils.getBufferImageFromResources(path).get());
        } catch (ExceptionInInitializerError error) {
            // Only ExceptionInInitializerError is caught; it is logged with its message and the
            // path, then control reaches the empty return below.
            LOG.error(String.format(Locale.ENGLISH, "load icon error: %s, icon path: %s", error.getMessage(), path));
        } finally {
            // Runs after either return or the catch, so the probe stream is released whether or
            // not the image loads.
            CommonUtils.closeStream(is);
        }
        // Reached only after the caught error.
        return Optional.empty();
    }

    /**
     * Maps each asset to its classpath path; the enum is private, so the paths are reachable only
     * through the public fields above.
     */
    private enum PNGPath {
        /**
         * icon
         */
        MORE_BLACK("/icons/cloudtest/cloud_list/more_black.png"),
        MORE_BLACK_HOVER("/icons/cloudtest/cloud_list/more_black_hover.png"),
        MORE_WHITE("/icons/cloudtest/cloud_list/more_white.png"),
        MORE_WHITE_HOVER("/icons/cloudtest/cloud_list/more-white-hover.png"),
        APP_PNG("/icons/cloudtest/cloud_list/harmonyosdemo.png"),
        /**
         * Shared: loaded once as an Icon for CLOSE_DIALOG_ICON and again as an Image for
         * GET_CLOSE_DIALOG_ICON.
         */
        CLOSEDIALOGICON_PNG("/icons/closeDialogIcon.png"),
        SELECTED_PNG("/icons/choose.png"),
        APP_LOGO_ICON_PNG("/icons/logo20x20.png"),
        /**
         * Backs the Image GET_APP_LOGO_ICON, while APP_LOGO_ICON_PNG above backs the Icon
         * APP_LOGO_ICON.
         */
        DIALOG_APP_LOGO_PNG("/icons/logged_logo.png"),
        READY_PNG("/icons/ready.png"),
        BUSY_PNG("/icons/busy.png"),
        SPACEUPLOAD_PNG("/icons/cloudtest/cloud_list/icon_App_Hap_File.png"),
        SECURITY_TEST_ICON_PNG("/icons/cloudtest/SecurityTest.png"),
        CLOUD_TEST_ICON_PNG("/icons/cloudtest/CloudTest.png"),
        CLOUD_HELP_ICON_PNG("/icons/cloudtest/cloud_list/cloud_help_icon.png"),
        CHECKBOX_NORMAL("/icons/cloudtest/cloud_list/checkbox_normal.png"),
        CHECKBOX_SELECTED("/icons/cloudtest/cloud_list/checkbox_selected.png"),
        /**
         * Backs REPORT_BLACK_HOVER even though the file name mentions neither report nor hover, so
         * the field and the file have to be kept in step by hand.
         */
        REPORT_BLACK_HOVER("/icons/cloudtest/cloud_list/ic_16_16_firm_copy_5.png"),
        REPORT_WHITE_CH("/icons/cloudtest/cloud_list/ic_16_16_firm_copy.png"),
        VERSION_BLACK("/icons/cloudtest/cloud_list/version_black.png"),
        VERSION_BLACK_HOVER("/icons/cloudtest/cloud_list/version_black_hover.png"),
        VERSION_WHITE_SELECT("/icons/cloudtest/cloud_list/version_white_select.png"),
        VERSION_WHITE("/icons/cloudtest/cloud_list/version_white.png"),
        DELETE_BLACK("/icons/cloudtest/cloud_list/delete_black.png"),
        DELETE_WHITE("/icons/cloudtest/cloud_list/delete_white.png"),
        REFRESH_BLACK("/icons/cloudtest/cloud_list/refresh_black.png"),
        REFRESH_BLACK_HOVER("/icons/cloudtest/cloud_list/refresh_black_hover.png"),
        REFRESH_WHITE("/icons/cloudtest/cloud_list/refresh_white.png"),
        REFRESH_WHITE_HOVER("/icons/cloudtest/cloud_list/refresh_white_hover.png"),
        APP_LIST_DOWN("/icons/cloudtest/cloud_list/drop_down.png"),
        TV_DEVICE("/icons/icon-tv20x20.png"),
        /**
         * The file name contains spaces, and the lookup uses the path string exactly as written.
         */
        GT_WATCH_DEVICE("/icons/icon-smart watch 20x20.png"),
        QUESTION_DARK_PNG("/icons/cloudtest/cloud_list/question_dark.png"),
        QUESTION_LIGHT_PNG("/icons/cloudtest/cloud_list/question_light.png");

        /**
         * Classpath path starting with a slash, passed unchanged to IconLoader or getImage.
         */
        private final String value;

        PNGPath(String value) {
            this.value = value;
        }
    }


}
