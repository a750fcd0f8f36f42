/*
 * Reads string and boolean values from the "Common" resource bundle.
 */
package com.huawei.deveco.common.login;

import com.huawei.deveco.common.login.resource.ResourceBundleUtils;

import java.util.ResourceBundle;

public class CommonProperties {
    private static final ResourceBundleUtils BUNDLE = new ResourceBundleUtils("Common");

    public static String getProperty(String key) {
        // ResourceBundle.getString throws MissingResourceException when the key is absent.
        return BUNDLE.getBundle().getString(key);
    }

    public static boolean getBoolean(String key) {
        ResourceBundle resBundle = BUNDLE.getBundle();
        // An absent key yields false instead of an exception; parseBoolean is true only for
        // "true", ignoring case.
        if (resBundle.containsKey(key)) {
            return Boolean.parseBoolean(resBundle.getString(key));
        }
        return false;
    }


}
