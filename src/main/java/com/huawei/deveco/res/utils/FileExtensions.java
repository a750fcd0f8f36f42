package com.huawei.deveco.res.utils;

import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Converts between virtual files and {@link PathString}s.
 */
public final class FileExtensions {
    private FileExtensions() {
    }

    @NotNull
    public static PathString toPathString(@NotNull VirtualFile file) {
        return new PathString(file.getPath());
    }

    /**
     * The local file at the path, or null when there is none.
     */
    @Nullable
    public static VirtualFile toVirtualFile(@Nullable PathString path) {
        if (path == null) {
            return null;
        }
        return LocalFileSystem.getInstance().findFileByPath(path.getPortablePath());
    }
}
