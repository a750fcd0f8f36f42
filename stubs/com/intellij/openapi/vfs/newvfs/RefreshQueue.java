// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.vfs.newvfs;

import com.intellij.openapi.vfs.VirtualFile;

/**
 * The stand-in's files are read from disk each time, so a refresh brings the cached documents of changed files up to
 * date and runs what follows it.
 */
public class RefreshQueue {
    private static final RefreshQueue INSTANCE = new RefreshQueue();

    public static RefreshQueue getInstance() {
        return INSTANCE;
    }

    public void refresh(boolean async, boolean recursive, Runnable finishRunnable, VirtualFile... files) {
        com.intellij.openapi.vfs.VirtualFileManager.getInstance().syncRefresh();
        if (finishRunnable != null) {
            finishRunnable.run();
        }
    }
}
