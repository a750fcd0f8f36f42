package com.huawei.deveco.res.utils;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Finds a module's folder and the files in it.
 */
public final class ProjectRootUtil {
    private ProjectRootUtil() {
    }

    /**
     * The path of the module's first content root, or null when it has none.
     */
    @Nullable
    public static String getModuleDirPath(@NotNull Module module) {
        VirtualFile[] contentRoots = ModuleRootManager.getInstance(module).getContentRoots();
        return contentRoots.length == 0 ? null : contentRoots[0].getPath();
    }

    /**
     * The file at a path relative to the module's folder, such as "/src/main/resources".
     *
     * @param module the module
     * @param relativePath the path below the module's folder
     * @param refresh whether to look on disk instead of only in the files already known
     * @return the file, or null when it does not exist
     */
    @Nullable
    public static VirtualFile getFileByRelativeModulePath(@NotNull Module module, @NotNull String relativePath,
        boolean refresh) {
        String modulePath = getModuleDirPath(module);
        if (modulePath == null) {
            return null;
        }
        String path = modulePath + relativePath.replace('\\', '/');
        LocalFileSystem fileSystem = LocalFileSystem.getInstance();
        return refresh ? fileSystem.refreshAndFindFileByPath(path) : fileSystem.findFileByPath(path);
    }
}
