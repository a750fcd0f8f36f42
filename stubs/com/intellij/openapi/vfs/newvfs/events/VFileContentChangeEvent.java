// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.vfs.newvfs.events;

import com.intellij.openapi.vfs.VirtualFile;

public class VFileContentChangeEvent extends VFileEvent {
    private final VirtualFile file;

    public VFileContentChangeEvent(Object requestor, VirtualFile file, boolean isFromRefresh) {
        super(requestor, isFromRefresh);
        this.file = file;
    }

    @Override
    public VirtualFile getFile() {
        return file;
    }
}
