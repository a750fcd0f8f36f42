// Stand-in for the maker's absent library com.huawei.common: only what this plug-in calls.
package com.huawei.common;

import java.io.File;
import java.nio.file.Paths;

/**
 * Where a module's config.json is.
 */
public final class ConfigJsonManager {
    private ConfigJsonManager() {
    }

    /**
     * The module's src/main/config.json; the file need not exist.
     */
    public static File getConfigJsonFile(String modulePath) {
        return Paths.get(modulePath, "src", "main", "config.json").toFile();
    }
}
