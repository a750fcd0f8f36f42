// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.vfs;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;

/** Files on disk: a path is found when it exists. */
public class LocalFileSystem extends VirtualFileSystem {
    private static final LocalFileSystem INSTANCE = new LocalFileSystem();

    public static LocalFileSystem getInstance() {
        return INSTANCE;
    }

    @Override
    public VirtualFile findFileByPath(String path) {
        if (path == null || path.isEmpty()) {
            return null;
        }
        try {
            Path p = Paths.get(path);
            return Files.exists(p) ? new VirtualFile(p) : null;
        } catch (InvalidPathException e) {
            return null;
        }
    }

    public VirtualFile findFileByIoFile(File file) {
        return file == null ? null : findFileByPath(file.getPath());
    }

    public VirtualFile refreshAndFindFileByPath(String path) {
        return findFileByPath(path);
    }

    public VirtualFile refreshAndFindFileByIoFile(File file) {
        return findFileByIoFile(file);
    }

    /** The stand-in reads files from disk each time, so there is nothing to watch. */
    public Object addRootToWatch(String rootPath, boolean watchRecursively) {
        return null;
    }

    /** This host reads files from disk each time; a refresh brings the cached documents of changed files up to date. */
    public void refresh(boolean asynchronous) {
        VirtualFileManager.getInstance().syncRefresh();
    }
}
