package com.huawei.harmony.project.setup.util;

import com.intellij.openapi.roots.ContentEntry;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFileManager;

import java.io.File;
import java.util.stream.Stream;

/**
 * Helpers for content entries.
 */
public final class ContentEntriesUtil {
    private ContentEntriesUtil() {
    }

    /**
     * Returns the first content entry whose root holds the path, or is the path, or null.
     */
    public static ContentEntry findParentContentEntry(File path, Stream<ContentEntry> contentEntries) {
        String target = FileUtil.toSystemIndependentName(path.getAbsolutePath());
        return contentEntries.filter(entry -> {
            String root = StringUtil.trimEnd(VfsUtilCore.urlToPath(entry.getUrl()), "/");
            return target.equals(root) || target.startsWith(root + "/");
        }).findFirst().orElse(null);
    }

    /**
     * Returns the file:// URL of the path.
     */
    public static String pathToIdeaUrl(File path) {
        return VirtualFileManager.constructUrl("file", FileUtil.toSystemIndependentName(path.getAbsolutePath()));
    }
}
