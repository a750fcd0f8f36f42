// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.vfs;

import java.io.File;

/** A file that may not exist yet. */
public class VirtualFileWrapper {
    private final File file;

    public VirtualFileWrapper(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }

    public VirtualFile getVirtualFile() {
        return LocalFileSystem.getInstance().findFileByIoFile(file);
    }
}
