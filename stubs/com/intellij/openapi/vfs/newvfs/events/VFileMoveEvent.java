// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.vfs.newvfs.events;

import com.intellij.openapi.vfs.VirtualFile;

public class VFileMoveEvent extends VFileEvent {
    private final VirtualFile file;
    private final VirtualFile oldParent;
    private final VirtualFile newParent;

    public VFileMoveEvent(Object requestor, VirtualFile file, VirtualFile oldParent, VirtualFile newParent) {
        super(requestor, false);
        this.file = file;
        this.oldParent = oldParent;
        this.newParent = newParent;
    }

    @Override
    public VirtualFile getFile() {
        return file;
    }

    public VirtualFile getOldParent() {
        return oldParent;
    }

    public VirtualFile getNewParent() {
        return newParent;
    }

    public String getOldPath() {
        return oldParent.getPath() + "/" + file.getName();
    }
}
