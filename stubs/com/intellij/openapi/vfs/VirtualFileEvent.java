// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.vfs;

import java.util.EventObject;

public class VirtualFileEvent extends EventObject {
    private final VirtualFile file;
    private final VirtualFile parent;

    /**
     * The requestor is dropped, where the host's event keeps it for getRequestor.
     */
    public VirtualFileEvent(Object requestor, VirtualFile file, VirtualFile parent) {
        super(file);
        this.file = file;
        this.parent = parent;
    }

    public VirtualFile getFile() {
        return file;
    }

    public VirtualFile getParent() {
        return parent;
    }

    public String getFileName() {
        return file.getName();
    }
}
