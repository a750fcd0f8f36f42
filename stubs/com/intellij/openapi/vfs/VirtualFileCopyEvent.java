// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.vfs;

public class VirtualFileCopyEvent extends VirtualFileEvent {
    private final VirtualFile originalFile;

    public VirtualFileCopyEvent(Object requestor, VirtualFile original, VirtualFile created) {
        super(requestor, created, created.getParent());
        this.originalFile = original;
    }

    public VirtualFile getOriginalFile() {
        return originalFile;
    }
}
