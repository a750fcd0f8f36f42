package com.huawei.tools.idea.util;

import java.util.Locale;

import org.jetbrains.annotations.NotNull;

/**
 * Text helpers.
 */
public final class StringUtil {
    private StringUtil() {
    }

    /**
     * The text with its first letter in upper case: "java" gives "Java".
     */
    @NotNull
    public static String capitalize(@NotNull String text) {
        return text.isEmpty() ? text : text.substring(0, 1).toUpperCase(Locale.ENGLISH) + text.substring(1);
    }
}
