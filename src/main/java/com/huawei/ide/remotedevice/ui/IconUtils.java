/*
 * Provides the icons for the remote device controls as shared constants. Each one is loaded once
 * by IconLoader from a resource under /newicons when the class initializes, and any number of
 * components can then reuse it.
 */
package com.huawei.ide.remotedevice.ui;

import com.intellij.openapi.util.IconLoader;

import javax.swing.Icon;

/**
 * 远程设备图标类
 */
public class IconUtils {
    public static final Icon RELEASE_ICON = IconLoader.getIcon("/newicons/icon_white_close-normal.png");
    public static final Icon RESOLUTION_ICON = IconLoader.getIcon("/newicons/icon_white_dpi-normal.png");
    public static final Icon BACK_ICON = IconLoader.getIcon("/newicons/icon_white_triangle-normal.png");
    public static final Icon ROTATE_ICON = IconLoader.getIcon("/newicons/icon_white_rotate.png");
    public static final Icon HOME_ICON = IconLoader.getIcon("/newicons/icon_white_ring-normal.png");
    public static final Icon CLOCK_ICON = IconLoader.getIcon("/newicons/icon_white_timer.png");

}
