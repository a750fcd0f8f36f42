/*
 * Looks up debugger UI strings from a resource bundle that is always requested for Locale.ENGLISH,
 * whatever the system default is.
 */
package com.huawei.xray.debug.util;

import java.util.Locale;
import java.util.ResourceBundle;

public class BundleUtil {
    private static String getString(Bundles bundle, String key) {
        // Neither call has a fallback: a missing bundle or an unknown key raises
        // MissingResourceException to the caller.
        ResourceBundle resourceBundle = ResourceBundle.getBundle(bundle.getBundleName(), Locale.ENGLISH);
        return resourceBundle.getString(key);
    }

    public static String getDebuggerString(String key) {
        return getString(Bundles.DEBUGGER, key);
    }

    enum Bundles {
        DEBUGGER("i18n.debugger");

        private final String bundleName;

        Bundles(String bundleName) {
            this.bundleName = bundleName;
        }

        public String getBundleName() {
            return bundleName;
        }

        public String toString() {
            return bundleName;
        }
    }
}
