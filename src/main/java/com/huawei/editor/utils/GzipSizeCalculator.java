/*
 * Walks the regular files below a path, or the path itself if it is a single file, and maps each
 * file's path string either to its size on disk or to the size of its gzip compression made in
 * memory. Both maps use one walker, which turns an IOException into an UncheckedIOException so it
 * can leave the stream lambda and end the walk. The map gathered up to that point is returned.
 */
package com.huawei.editor.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;
import java.util.zip.GZIPOutputStream;

/**
 * Sizes of the files under a path: as stored, and gzip-compressed as they would be downloaded.
 */
public class GzipSizeCalculator implements HarmonyFileSizeCalculator {
    @Override
    public Map<String, Long> getRawSizePerFile(Path path) {
        Map<String, Long> sizes = new HashMap<>();
        forEachFile(path, file -> sizes.put(file.toString(), Files.size(file)));
        return sizes;
    }

    @Override
    public Map<String, Long> getDownloadSizePerFile(Path path) {
        Map<String, Long> sizes = new HashMap<>();
        forEachFile(path, file -> {
            ByteArrayOutputStream compressed = new ByteArrayOutputStream();
            // The size is read only after try-with-resources closes the gzip stream, because
            // closing writes the last compressed data and the trailer; reading it inside the block
            // would give too small a number.
            try (GZIPOutputStream gzip = new GZIPOutputStream(compressed)) {
                gzip.write(Files.readAllBytes(file));
            }
            sizes.put(file.toString(), (long) compressed.size());
        });
        return sizes;
    }

    private interface FileAction {
        void run(Path file) throws IOException;
    }

    private static void forEachFile(Path path, FileAction action) {
        try (Stream<Path> files = Files.walk(path)) {
            files.filter(Files::isRegularFile).forEach(file -> {
                try {
                    action.run(file);
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            });
        } catch (IOException | UncheckedIOException e) {
            // Files that cannot be read have no size.
        }
    }
}
