package com.huawei.ide.testapp.util.common;

/**
 * get properties from property file
 *
 */
public class CommonProperties {

    private static final RessoucesBundleUtils BUNDLE = new RessoucesBundleUtils("Common");

    /**
     * getProperty
     * @param key
     * @return
     */
    private static String getProperty(String key) {
        return BUNDLE.getBundle().getString(key);
    }

    /**
     * isForceEn
     * @return
     */
    public static boolean isForceEn() {
        // Any value other than "true", ignoring case, yields false. A missing key throws
        // MissingResourceException instead.
        return Boolean.valueOf(getProperty("property.force.en"));
    }
}
