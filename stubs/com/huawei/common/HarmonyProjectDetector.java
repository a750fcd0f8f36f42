// Stand-in for the maker's absent library com.huawei.common: only what this plug-in calls.
package com.huawei.common;

import com.intellij.openapi.vfs.VirtualFile;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Recognises a HarmonyOS project from its files: a build.gradle that names the HarmonyOS Gradle
 * plug-in (group "com.huawei.ohos", as in "classpath 'com.huawei.ohos:hap:2.4.4.2'" or
 * "apply plugin: 'com.huawei.ohos.hap'").
 */
public final class HarmonyProjectDetector {
    private static final String PLUGIN_GROUP = "com.huawei.ohos";
    private static final String BUILD_FILE = "build.gradle";

    private HarmonyProjectDetector() {
    }

    public static boolean containsHarmonyGradlePlugin(VirtualFile projectDir, boolean includeModules) {
        return projectDir != null && containsHarmonyGradlePlugin(projectDir.getPath(), includeModules);
    }

    /**
     * @param projectPath the project folder
     * @param includeModules whether the build.gradle files of its direct sub-folders count too
     */
    public static boolean containsHarmonyGradlePlugin(String projectPath, boolean includeModules) {
        if (projectPath == null) {
            return false;
        }
        File projectDir = new File(projectPath);
        if (namesPlugin(new File(projectDir, BUILD_FILE))) {
            return true;
        }
        File[] children = includeModules ? projectDir.listFiles(File::isDirectory) : null;
        if (children != null) {
            for (File child : children) {
                if (namesPlugin(new File(child, BUILD_FILE))) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean namesPlugin(File buildFile) {
        try {
            return buildFile.isFile()
                    && new String(Files.readAllBytes(buildFile.toPath()), StandardCharsets.UTF_8).contains(PLUGIN_GROUP);
        } catch (IOException e) {
            return false;
        }
    }
}
