package com.huawei.deveco.common.security.util;

/**
 * String checks of the security helpers.
 */
public final class StringUtil {
    private StringUtil() {
    }

    public static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
