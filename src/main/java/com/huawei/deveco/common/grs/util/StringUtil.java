package com.huawei.deveco.common.grs.util;

/**
 * String checks of the GRS look-up.
 */
public final class StringUtil {
    private StringUtil() {
    }

    public static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
