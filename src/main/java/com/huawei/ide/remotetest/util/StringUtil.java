package com.huawei.ide.remotetest.util;

import java.util.regex.Pattern;

/**
 * Text helpers of the remote device screens.
 */
public final class StringUtil {
    private static final Pattern BLANK = Pattern.compile("\\s");

    private StringUtil() {
    }

    /**
     * The text without any white space, e.g. "ABC - AL00" gives "ABC-AL00"; null gives "".
     */
    public static String replaceBlank(String str) {
        return str == null ? "" : BLANK.matcher(str).replaceAll("");
    }
}
