package com.huawei.sourcemap.util

object PathUtils {
    /**
     * The last part of a path or url, with its extension: "/a/b/index.js" gives "index.js".
     */
    @JvmStatic
    fun parseBaseName(path: String): String {
        return path.substring(maxOf(path.lastIndexOf('/'), path.lastIndexOf('\\')) + 1)
    }
}
