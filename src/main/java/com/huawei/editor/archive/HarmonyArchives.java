package com.huawei.editor.archive;

import java.io.IOException;
import java.nio.file.Path;

/**
 * Opens app and hap packages and finds their description files: an app's pack.info, a hap's config.json.
 */
public class HarmonyArchives {
    private static final String PACK_INFO = "pack.info";
    private static final String CONFIG_JSON = "config.json";

    public static ArchiveContext open(Path path) throws IOException {
        return new ArchiveContext(new Archive(path));
    }

    /** The pack.info at the top of an app, or null. */
    public static ArchiveEntry getPackInfoFromAppArchive(ArchiveNode root) {
        return topLevelEntry(root, PACK_INFO);
    }

    /** The config.json at the top of a hap, or null. */
    public static ArchiveEntry getConfigJsonFromHapArchive(ArchiveNode root) {
        return topLevelEntry(root, CONFIG_JSON);
    }

    private static ArchiveEntry topLevelEntry(ArchiveNode root, String name) {
        if (root == null) {
            return null;
        }
        for (ArchiveNode child : root.getChildNodes()) {
            if (name.equals(child.toString())) {
                return child.getArchiveData();
            }
        }
        return null;
    }
}
