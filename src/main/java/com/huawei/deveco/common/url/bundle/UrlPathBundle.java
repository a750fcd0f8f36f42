/*
 * Looks up URL path strings in the "UrlPathBundle" resource bundle, with the locale picked from
 * the user's country or region setting. message() gets the bundle from getBundle(), which calls
 * setBundle() to reload it when the soft-cached copy is gone or the region has changed.
 * setBundle() also sets the JVM default locale and records the current code under a lock. The code
 * "CN" maps to zh_CN, and any other code maps to en_<code>.
 */
package com.huawei.deveco.common.url.bundle;

import com.huawei.deveco.common.country.setting.CountryRegionSetting;
import com.intellij.CommonBundle;
import com.intellij.reference.SoftReference;

import java.lang.ref.Reference;
import java.util.Locale;
import java.util.ResourceBundle;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

/**
 * Utility class for access to message bundle.
 */
public class UrlPathBundle {

    @NonNls
    private static final String PATH_TO_BUNDLE = "UrlPathBundle";
    private static Reference<ResourceBundle> ourBundle;
    private static String code = null;
    private static final Object lock = new Object();
    private static final String DEFAULT_COUNTRY_CODE = "CN";

    private UrlPathBundle() {
    }

    private static ResourceBundle getBundle() {
        ResourceBundle bundle = com.intellij.reference.SoftReference.dereference(ourBundle);
        // 得到多国语言设置code
        String newCode = CountryRegionSetting.getInstance().getUserCountryRegion();
        if (bundle == null) {
            // With no cached bundle, the current setting wins, then the last used code, then "CN";
            // for example, a null setting after "US" reloads en_US.
            setBundle(newCode != null ? newCode : (code != null ? code : DEFAULT_COUNTRY_CODE));
        } else if (!code.equals(newCode) && newCode != null) {
            setBundle(newCode);
        }
        // Dereferencing again, rather than returning the local, returns any bundle setBundle just
        // stored.
        return com.intellij.reference.SoftReference.dereference(ourBundle);
    }

    /**
     * 根据code代码获 {@link ResourceBundle}
     */
    private static ResourceBundle getResourceBundle(String code) {
        if (DEFAULT_COUNTRY_CODE.equals(code)) {
            return ResourceBundle.getBundle(PATH_TO_BUNDLE, new Locale("zh", DEFAULT_COUNTRY_CODE));
        } else {
            // For example, "DE" loads the bundle for en_DE.
            return ResourceBundle.getBundle(PATH_TO_BUNDLE, new Locale("en", code));
        }
    }

    /**
     * 设置ourBundle,重新加载语言消息包。
     */
    private static void setBundle(String newCode) {
        synchronized (lock) {
            if (DEFAULT_COUNTRY_CODE.equals(newCode)) {
                // The default locale is set before loading because ResourceBundle.getBundle falls
                // back to it when no file matches the requested locale.
                Locale.setDefault(new Locale("zh", DEFAULT_COUNTRY_CODE));
            } else {
                Locale.setDefault(new Locale("en", newCode));
            }
            ResourceBundle bundle = getResourceBundle(newCode);
            // A soft reference lets the garbage collector drop the bundle under memory pressure,
            // and getBundle then reloads it.
            ourBundle = new java.lang.ref.SoftReference<>(bundle);
            code = newCode;
        }
    }

    public static String message(@NotNull @PropertyKey(resourceBundle = PATH_TO_BUNDLE) String key,
                                 @NotNull Object... params) {
        return CommonBundle.message(getBundle(), key, params);
    }
}
