package com.huawei.deveco.sdkmanager.core.util;

import org.slf4j.helpers.MessageFormatter;

/**
 * String helpers of the SDK manager.
 */
public final class StringUtil {
    private StringUtil() {
    }

    /**
     * Check whether a string is null or empty.
     *
     * @param str string
     * @return true if null or empty
     */
    public static boolean isEmpty(String str) {
        return str == null || str.isEmpty();
    }

    /**
     * Check whether a string holds at least one character.
     *
     * @param str string
     * @return true if neither null nor empty
     */
    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /**
     * Format a message with "{}" placeholders, the way the logs do.
     *
     * @param format message with "{}" placeholders
     * @param arguments values for the placeholders
     * @return formatted message
     */
    public static String format(String format, Object... arguments) {
        return MessageFormatter.arrayFormat(format, arguments).getMessage();
    }

    /**
     * Turn a char array, e.g. a password, into a string.
     *
     * @param chars chars, may be null
     * @return string, null for null
     */
    public static String chars2Str(char[] chars) {
        return chars == null ? null : new String(chars);
    }
}
