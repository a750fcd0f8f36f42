/*
 * Converts a local file into an IntelliJ virtual file URL, using the jar protocol for .jar and
 * .zip archives so that their contents, not the archive file itself, are addressed.
 */
package com.huawei.tools.idea.io;

import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.io.FileUtilRt;
import com.intellij.openapi.vfs.VirtualFileManager;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * <p>从文件获取IDEA Url相关信息</p>
 */
public class FilesPaths {

    /**
     * 将文件路径转换为IDEA Url，jar和zip文件使用jar协议
     * @param path 路径
     * @return IDEA Url
     */ 
    @NotNull
    public static String pathToIdeaUrl(@NotNull File path) {
        String name = path.getName();
        // Only the file name's extension is checked; the file need not exist.
        boolean isJar = FileUtilRt.extensionEquals(name, "jar") ||
                FileUtilRt.extensionEquals(name, "zip");

        String url = VirtualFileManager.constructUrl(isJar ? "jar" : "file", FileUtil.toSystemIndependentName(path.getPath()));
        if (isJar) {
            url = url + "!/";
        }

        String newUrl = url;

        return newUrl;
    }
}
