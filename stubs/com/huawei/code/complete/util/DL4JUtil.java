// Stand-in for the maker's absent library com.huawei.code: only what this plug-in calls.
package com.huawei.code.complete.util;

/** Loads the native deep-learning libraries of the local model. The model is not to be had: nothing to load. */
public final class DL4JUtil {
    private DL4JUtil() {
    }

    public static void ensureLoad() {
    }
}
