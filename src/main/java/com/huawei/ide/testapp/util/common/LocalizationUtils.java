package com.huawei.ide.testapp.util.common;

import java.util.Locale;

/**
 * Tells whether the test service screens show in Chinese.
 */
public final class LocalizationUtils {
    private LocalizationUtils() {
    }

    /**
     * True for a Chinese default locale, unless Common.properties forces English.
     */
    public static boolean isChineseSystem() {
        if (CommonProperties.isForceEn()) {
            return false;
        }
        return "zh".equals(Locale.getDefault().getLanguage());
    }
}
