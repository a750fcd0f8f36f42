// Stand-in for the maker's absent library com.huawei.common: only what this plug-in calls.
package com.huawei.common;

import java.nio.file.Paths;

/**
 * Cleans a path typed by the user: canonical Unicode form, "." and ".." parts resolved.
 */
public final class PathManipulate {
    private PathManipulate() {
    }

    public static String getPath(String path) {
        return Paths.get(StringNormalizer.normalize(path)).normalize().toString();
    }
}
