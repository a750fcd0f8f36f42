package com.huawei.editor.utils;

import java.nio.file.Path;
import java.util.Map;

/**
 * 获取各种类型文件大小的接口
 */
public interface HarmonyFileSizeCalculator {
    /**
     * 获取所有文件 path 路径 size 大小
     *
     * @param path 路径
     * @return Map<String, Long>
     */
    Map<String, Long> getRawSizePerFile(Path path);

    /**
     * 获取所有文件 path 路径 在 gzip 压缩后 size 大小
     *
     * @param path 路径
     * @return Map<String, Long>
     */
    Map<String, Long> getDownloadSizePerFile(Path path);

    /**
     * Each call returns a new GzipSizeCalculator instance.
     */
    static HarmonyFileSizeCalculator getDefault() {
        return new GzipSizeCalculator();
    }
}
