package com.huawei.tools.image.util;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Locale;

import org.apache.commons.lang.StringUtils;

/**
 * Get country util
 */
public final class CountryUtil {
    /**
     * Get default country
     *
     * @param defaultVal default value, if cannot get country
     * @return country
     */
    public static String getCountry(String defaultVal) {
        // The locale country wins. The user.country property is read only when that is empty, and
        // defaultVal is used only when both are empty.
        String country = Locale.getDefault().getCountry();
        if (!StringUtils.isEmpty(country)) {
            return country;
        }
        // Reads the property with this class's own permissions when a security manager is
        // installed.
        return AccessController.doPrivileged((PrivilegedAction<String>) () -> {
            String code = System.getProperty("user.country");
            if (StringUtils.isEmpty(code)) {
                return defaultVal;
            }
            return code;
        });
    }
}
