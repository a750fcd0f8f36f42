/*
 * Loads the plugin's menu icons from classpath resources once, when the class is initialized, each
 * through load at scale 1.0. load looks the path up with IconLoader and scales the result, so
 * callers get a non-null Icon even when a resource is missing.
 */
package com.huawei.tools.idea.icon;

import com.intellij.openapi.util.IconLoader;
import com.intellij.util.IconUtil;
import com.intellij.util.ui.ImageUtil;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class HarmonyIcons {
    public static final Icon ABILITY = load("/icons/menu_icons/ability.png", 1.0f);
    public static final Icon DEFAULT = load("/icons/menu_icons/ability_default.png", 1.0f);
    public static final Icon HELP_ICON = load("/icons/menu_icons/help.png", 1.0f);
    public static final Icon JS_COMPONENT = load("/icons/menu_icons/JS_Component.png", 1.0f);
    public static final Icon JS_PAGE = load("/icons/menu_icons/JS_Page.png", 1.0f);
    public static final Icon FORM_CARD_LIGHT = load("/icons/menu_icons/form_card_light.png", 1.0f);
    public static final Icon FORM_CARD_DARK = load("/icons/menu_icons/form_card_dark.png", 1.0f);

    public static Icon load(String path, float scale) {
        Icon icon = IconLoader.findIcon(path);
        if (icon == null) {
            // 1x1 placeholder image when the resource cannot be found
            return new ImageIcon(ImageUtil.createImage(1, 1, 5));
        }
        // With a scale of 1.0, as used by every constant here, the icon keeps its original size.
        return IconUtil.scale(icon, null, scale);
    }
}
