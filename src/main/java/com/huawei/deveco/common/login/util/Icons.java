/*
 * Static sign-in icons and images, loaded once when the class initializes from resources beside
 * this class: the Icon fields through IconLoader, the logo through the AWT toolkit.
 */
package com.huawei.deveco.common.login.util;

import com.intellij.openapi.util.IconLoader;

import java.awt.Image;
import java.awt.Toolkit;

import javax.swing.Icon;

/**
 * Icons of the sign-in button and dialogs. DEFAULT_AVATAR is the resource path of the avatar image.
 */
public final class Icons {
    public static final Icon AI_LOGIN_BEFORE = IconLoader.getIcon("/icons/login/login_before.png", Icons.class);

    public static final Icon AI_LOGIN_BEFORE_LIGHT = IconLoader.getIcon("/icons/login/login_before_light.png", Icons.class);

    public static final Icon AI_LOGIN_AFTER = IconLoader.getIcon("/icons/login/login_after.png", Icons.class);

    public static final Icon AI_LOGIN_AFTER_LIGHT = IconLoader.getIcon("/icons/login/login_after_light.png", Icons.class);

    /**
     * Unlike the icons above, this is an AWT Image read from the class's resource URL, and the
     * toolkit may load its pixels only when it is first drawn.
     */
    public static final Image CANCEL_LOGOUT_LOGO =
            Toolkit.getDefaultToolkit().getImage(Icons.class.getResource("/icons/login/cancel_logout_logo.png"));

    /**
     * Kept as a path string, so nothing is loaded here.
     */
    public static final String DEFAULT_AVATAR = "/icons/login/default_avatar.png";

    private Icons() {
    }
}
