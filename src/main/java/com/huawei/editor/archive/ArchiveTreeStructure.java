package com.huawei.editor.archive;

import com.huawei.editor.utils.HarmonyFileSizeCalculator;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.function.Function;

/**
 * Fills in the sizes of a node and of the nodes under it: a file's own size, a folder's the sum of its children.
 * Sizes already worked out are kept.
 */
public class ArchiveTreeStructure {
    public static void updateRawFileSizes(ArchiveNode node, HarmonyFileSizeCalculator calculator) {
        update(node, calculator::getRawSizePerFile, true);
    }

    public static void updateDownloadFileSizes(ArchiveNode node, HarmonyFileSizeCalculator calculator) {
        update(node, calculator::getDownloadSizePerFile, false);
    }

    private static long update(ArchiveNode node, Function<Path, Map<String, Long>> sizes, boolean raw) {
        ArchiveEntry entry = node.getArchiveData();
        long known = raw ? entry.getRawFileSize() : entry.getDownloadFileSize();
        if (known >= 0) {
            return known;
        }
        long size = 0;
        if (Files.isDirectory(entry.getPath())) {
            for (ArchiveNode child : node.getChildNodes()) {
                size += update(child, sizes, raw);
            }
        } else {
            size = sizes.apply(entry.getPath()).getOrDefault(entry.getPath().toString(), 0L);
        }
        if (raw) {
            entry.setRawFileSize(size);
        } else {
            entry.setDownloadFileSize(size);
        }
        return size;
    }
}
