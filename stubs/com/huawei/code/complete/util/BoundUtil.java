// Stand-in for the maker's absent library com.huawei.code: only what this plug-in calls.
package com.huawei.code.complete.util;

/** Argument checks. */
public final class BoundUtil {
    private BoundUtil() {
    }

    public static void checkIndex(int index) {
        if (index < 0) {
            throw new IndexOutOfBoundsException("Negative index: " + index);
        }
    }

    public static void checkPositive(long value) {
        if (value < 0) {
            throw new IllegalArgumentException("Negative value: " + value);
        }
    }
}
