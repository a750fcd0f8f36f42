package com.huawei.tools.idea.codecheck.utils;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * File helpers of the code check.
 */
public final class FileUtil {
    private FileUtil() {
    }

    /**
     * Empties the folder: deletes what is in it, and keeps the folder.
     */
    public static void deleteChild(@NotNull File folder) {
        File[] children = folder.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            com.intellij.openapi.util.io.FileUtil.delete(child);
        }
    }
}
