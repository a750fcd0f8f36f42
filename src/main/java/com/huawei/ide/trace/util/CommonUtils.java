/*
 * Gives static checks on the running system: whether the UI language should be treated as Chinese,
 * and which OS family the name reported by os.name belongs to. That name is read and lower-cased
 * once, at class load.
 */
package com.huawei.ide.trace.util;

import com.huawei.ide.trace.conf.CommonProperties;

import java.util.Locale;

/**
 * CommonUtils
 *
 */
public class CommonUtils {
    /**
     * getOS() assigns OS itself as a side effect and also returns it. The value therefore reflects
     * os.name at the moment the class loads.
     */
    private static String OS = getOS();

    public static boolean isChineseSystem() {
        // Boolean.valueOf is true only for "true", ignoring case. Any other value, or an absent
        // property, falls through to the locale check.
        if (Boolean.valueOf(CommonProperties.getProperty("property.force.en"))) {
            return false;
        }

        Locale locale = Locale.getDefault();
        return "zh".equals(locale.getLanguage());
    }

    public static boolean isMac() {
        return OS.indexOf("mac") >= 0;
    }

    public static boolean isUbuntu() {
        String os = OS;
        // Matches any OS name that contains "linux", for example "linux".
        if (os.indexOf("linux") >= 0) {
            return true;
        }
        return false;
    }

    private static String getOS() {
        OS = System.getProperty("os.name");
        if (null != OS) {
            OS = OS.toLowerCase(Locale.ENGLISH);
        }
        return OS;
    }
}
