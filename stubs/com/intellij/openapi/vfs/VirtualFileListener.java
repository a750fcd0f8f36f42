// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.vfs;

import java.util.EventListener;

public interface VirtualFileListener extends EventListener {
    default void propertyChanged(VirtualFilePropertyEvent event) {
    }

    default void contentsChanged(VirtualFileEvent event) {
    }

    default void fileCreated(VirtualFileEvent event) {
    }

    default void fileDeleted(VirtualFileEvent event) {
    }

    default void fileMoved(VirtualFileMoveEvent event) {
    }

    /**
     * Empty here, where the host's default passes the copy on to fileCreated.
     */
    default void fileCopied(VirtualFileCopyEvent event) {
    }

    default void beforePropertyChange(VirtualFilePropertyEvent event) {
    }

    default void beforeContentsChange(VirtualFileEvent event) {
    }

    default void beforeFileDeletion(VirtualFileEvent event) {
    }

    default void beforeFileMovement(VirtualFileMoveEvent event) {
    }
}
