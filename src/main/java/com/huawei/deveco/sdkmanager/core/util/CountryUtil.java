package com.huawei.deveco.sdkmanager.core.util;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Locale;

/**
 * The tool class obtains the user's country.
 *
 */
public final class CountryUtil {
    /**
     * Obtains the user's country.
     *
     * @param defaultVal Value returned if no country code is found.
     * @return Country code. If no country code is found, the default value is returned.
     */
    public static String getCountry(String defaultVal) {
        // Locales with only a language have an empty country. The lookup then tries the
        // user.country property, then defaultVal.
        String country = Locale.getDefault().getCountry();
        if (!StringUtil.isEmpty(country)) {
            return country;
        }
        // The privileged block keeps the property read from failing on the caller's permissions
        // when a security manager is active.
        return AccessController.doPrivileged((PrivilegedAction<String>) () -> {
            String code = System.getProperty("user.country");
            if (StringUtil.isEmpty(code)) {
                return defaultVal;
            }
            return code;
        });
    }
}
