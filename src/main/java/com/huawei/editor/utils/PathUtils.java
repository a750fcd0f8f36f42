/*
 * Deletes a path, first emptying directories depth-first by recursing into each child; a symbolic
 * link is removed as a link without being followed, and an absent path is ignored.
 */
package com.huawei.editor.utils;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Iterator;
import java.util.stream.Stream;

/**
 * {@link Path} 相关工具类
 *
 */
public class PathUtils {
    /**
     * 递归删除目录
     *
     * @param target 目标路径
     * @throws IOException 异常
     */
    public static void deleteRecursivelyIfExists(Path target) throws IOException {
        if (Files.isDirectory(target) && !Files.isSymbolicLink(target)) {
            // try-with-resources closes the directory stream.
            try (Stream<Path> subPaths = Files.list(target)) {
                Iterator<Path> iterator = subPaths.iterator();
                while (iterator.hasNext()) {
                    deleteRecursivelyIfExists(iterator.next());
                }
            }
        }
        Files.deleteIfExists(target);
    }
}
