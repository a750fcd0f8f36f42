// Stand-in for the maker's absent library com.huawei.code: only what this plug-in calls.
package com.huawei.code.complete.util;

import java.io.File;

/** Where the assistant keeps its state: ~/.hicode. */
public final class FSUtil {
    private FSUtil() {
    }

    public static File getHiCodeStateDir() {
        return new File(System.getProperty("user.home"), ".hicode");
    }
}
