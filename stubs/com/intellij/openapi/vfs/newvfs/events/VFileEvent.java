// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.vfs.newvfs.events;

import com.intellij.openapi.vfs.VirtualFile;

/** A change of the file system, told after the fact to the VFS_CHANGES listeners. */
public abstract class VFileEvent {
    private final Object requestor;
    private final boolean isFromRefresh;

    protected VFileEvent(Object requestor, boolean isFromRefresh) {
        this.requestor = requestor;
        this.isFromRefresh = isFromRefresh;
    }

    public abstract VirtualFile getFile();

    public String getPath() {
        VirtualFile file = getFile();
        return file == null ? null : file.getPath();
    }

    public Object getRequestor() {
        return requestor;
    }

    public boolean isFromRefresh() {
        return isFromRefresh;
    }
}
