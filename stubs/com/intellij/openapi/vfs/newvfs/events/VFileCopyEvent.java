// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.vfs.newvfs.events;

import com.intellij.openapi.vfs.VirtualFile;

public class VFileCopyEvent extends VFileEvent {
    private final VirtualFile original;
    private final VirtualFile created;

    public VFileCopyEvent(Object requestor, VirtualFile original, VirtualFile created) {
        super(requestor, false);
        this.original = original;
        this.created = created;
    }

    @Override
    public VirtualFile getFile() {
        return original;
    }

    public VirtualFile getCreatedFile() {
        return created;
    }

    public VirtualFile getNewParent() {
        return created.getParent();
    }

    public String getNewChildName() {
        return created.getName();
    }
}
