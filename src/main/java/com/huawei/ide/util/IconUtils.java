/*
 * Loads the previewer's button and tool-window SVG icons once, when the class is first used, and
 * exposes them as shared constants.
 */
package com.huawei.ide.util;

import com.intellij.ui.IconManager;

import javax.swing.Icon;

/**
 * 预览器界面按钮图片加载
 */
public class IconUtils {
    public static final Icon WHITE_HOTRELOAD_DISABLE =
            loadIcon("/icons/icon_hotreload_disable.svg");
    public static final Icon WHITE_HOTRELOAD_ENABLE =
            loadIcon("/icons/icon_hotreload_enable.svg");
    public static final Icon PREVIEWER_LIGHT =
            loadIcon("/icons/icon_previewer.svg");
    public static final Icon INSPECTOR_LIGHT =
            loadIcon("/icons/icon_inspector.svg");
    public static final Icon TOOLBAR_PREVIEWER_LIGHT =
            loadIcon("/icons/icon_toolbar_previewer.svg");
    public static final Icon SIMULATOR_LIGHT =
            loadIcon("/icons/icon_dubegger.svg");
    public static final Icon PROFILER_LIGHT =
            loadIcon("/icons/icon_profile.svg");
    public static final Icon PREVIEWER_LOG =
            loadIcon("/icons/icon_log.svg");
    public static final Icon PREVIEWER_LOG_FILTER =
            loadIcon("/icons/icon_log_filter.svg");

    /**
     * IconManager resolves each path as a resource through PropertyUtil's class, so the SVG files
     * must be reachable under /icons from that class's loader; every constant is fixed at class
     * initialization.
     */
    private static Icon loadIcon(String path) {
        return IconManager.getInstance().getIcon(path, PropertyUtil.class);
    }
}
