// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.vfs.impl;

import com.intellij.openapi.vfs.VirtualFileCopyEvent;
import com.intellij.openapi.vfs.VirtualFileEvent;
import com.intellij.openapi.vfs.VirtualFileListener;
import com.intellij.openapi.vfs.VirtualFileMoveEvent;
import com.intellij.openapi.vfs.VirtualFilePropertyEvent;
import com.intellij.openapi.vfs.newvfs.BulkFileListener;
import com.intellij.openapi.vfs.newvfs.events.VFileContentChangeEvent;
import com.intellij.openapi.vfs.newvfs.events.VFileCopyEvent;
import com.intellij.openapi.vfs.newvfs.events.VFileCreateEvent;
import com.intellij.openapi.vfs.newvfs.events.VFileDeleteEvent;
import com.intellij.openapi.vfs.newvfs.events.VFileEvent;
import com.intellij.openapi.vfs.newvfs.events.VFileMoveEvent;
import com.intellij.openapi.vfs.newvfs.events.VFilePropertyChangeEvent;

import java.util.List;

/** Hands each bulk file event to a per-file listener. */
public class BulkVirtualFileListenerAdapter implements BulkFileListener {
    private final VirtualFileListener adapted;

    public BulkVirtualFileListenerAdapter(VirtualFileListener adapted) {
        this.adapted = adapted;
    }

    @Override
    public void before(List<? extends VFileEvent> events) {
        // Only moves and deletions are passed on before the change; the host's adapter also calls
        // beforeContentsChange and beforePropertyChange, which this stub never does.
        for (VFileEvent event : events) {
            if (event instanceof VFileMoveEvent) {
                VFileMoveEvent move = (VFileMoveEvent) event;
                adapted.beforeFileMovement(new VirtualFileMoveEvent(event.getRequestor(), move.getFile(),
                    move.getOldParent(), move.getNewParent()));
            } else if (event instanceof VFileDeleteEvent) {
                adapted.beforeFileDeletion(new VirtualFileEvent(event.getRequestor(), event.getFile(),
                    event.getFile().getParent()));
            }
        }
    }

    @Override
    public void after(List<? extends VFileEvent> events) {
        for (VFileEvent event : events) {
            if (event instanceof VFileContentChangeEvent) {
                adapted.contentsChanged(new VirtualFileEvent(event.getRequestor(), event.getFile(),
                    event.getFile().getParent()));
            } else if (event instanceof VFileCreateEvent) {
                adapted.fileCreated(new VirtualFileEvent(event.getRequestor(), event.getFile(),
                    event.getFile().getParent()));
            } else if (event instanceof VFileDeleteEvent) {
                adapted.fileDeleted(new VirtualFileEvent(event.getRequestor(), event.getFile(),
                    event.getFile().getParent()));
            } else if (event instanceof VFileMoveEvent) {
                VFileMoveEvent move = (VFileMoveEvent) event;
                adapted.fileMoved(new VirtualFileMoveEvent(event.getRequestor(), move.getFile(), move.getOldParent(),
                    move.getNewParent()));
            } else if (event instanceof VFileCopyEvent) {
                VFileCopyEvent copy = (VFileCopyEvent) event;
                adapted.fileCopied(new VirtualFileCopyEvent(event.getRequestor(), copy.getFile(),
                    copy.getCreatedFile()));
            } else if (event instanceof VFilePropertyChangeEvent) {
                VFilePropertyChangeEvent change = (VFilePropertyChangeEvent) event;
                adapted.propertyChanged(new VirtualFilePropertyEvent(event.getRequestor(), change.getFile(),
                    change.getPropertyName(), change.getOldValue(), change.getNewValue()));
            }
        }
    }
}
