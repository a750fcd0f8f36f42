// Stand-in for the host IDE's API: only what this plug-in calls.
package org.wso2.lsp4intellij.listeners;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileCopyEvent;
import com.intellij.openapi.vfs.VirtualFileEvent;
import com.intellij.openapi.vfs.VirtualFileListener;
import com.intellij.openapi.vfs.VirtualFileMoveEvent;
import com.intellij.openapi.vfs.VirtualFilePropertyEvent;

/** Hands the file system's events to the servers through LSPFileEventManager. */
public class VFSListener implements VirtualFileListener {
    @Override
    public void propertyChanged(VirtualFilePropertyEvent event) {
        // A rename reaches the servers only as the new file being created. No event names the old
        // URI, which the library reports as deleted.
        if (VirtualFile.PROP_NAME.equals(event.getPropertyName())) {
            LSPFileEventManager.fileCreated(event.getFile());
        }
    }

    @Override
    public void contentsChanged(VirtualFileEvent event) {
        LSPFileEventManager.fileChanged(event.getFile());
    }

    @Override
    public void fileDeleted(VirtualFileEvent event) {
        LSPFileEventManager.fileDeleted(event.getFile());
    }

    @Override
    public void fileMoved(VirtualFileMoveEvent event) {
        LSPFileEventManager.fileMoved(event);
    }

    @Override
    public void fileCopied(VirtualFileCopyEvent event) {
        LSPFileEventManager.fileCreated(event.getFile());
    }

    @Override
    public void fileCreated(VirtualFileEvent event) {
        LSPFileEventManager.fileCreated(event.getFile());
    }

    @Override
    public void beforeFileMovement(VirtualFileMoveEvent event) {
        LSPFileEventManager.beforeFileMoved(event);
    }
}
