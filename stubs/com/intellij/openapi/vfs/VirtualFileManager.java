// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.vfs;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.List;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.Disposable;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.vfs.impl.BulkVirtualFileListenerAdapter;
import com.intellij.openapi.vfs.newvfs.BulkFileListener;
import com.intellij.util.messages.Topic;

/** The file system's events: told to the application's VFS_CHANGES listeners. */
public class VirtualFileManager {
    public static final Topic<BulkFileListener> VFS_CHANGES = new Topic<>("NewVirtualFileSystem changes", BulkFileListener.class);

    private static final VirtualFileManager INSTANCE = new VirtualFileManager();

    public static VirtualFileManager getInstance() {
        return INSTANCE;
    }

    public void addVirtualFileListener(VirtualFileListener listener) {
        ApplicationManager.getApplication().getMessageBus().connect()
            .subscribe(VFS_CHANGES, new BulkVirtualFileListenerAdapter(listener));
    }

    public static String constructUrl(String protocol, String path) {
        return protocol + "://" + path;
    }

    /** The file of a file:// URL; for a jar:// URL, the archive itself. */
    public VirtualFile findFileByUrl(String url) {
        int separator = url.indexOf("://");
        if (separator < 0) {
            return null;
        }
        String path = url.substring(separator + 3);
        if (url.startsWith("jar://") && path.contains("!/")) {
            path = path.substring(0, path.indexOf("!/"));
        }
        return LocalFileSystem.getInstance().findFileByPath(path);
    }

    public VirtualFile refreshAndFindFileByUrl(String url) {
        return findFileByUrl(url);
    }

    /**
     * The stand-in's files are read from disk each time; what a refresh finds out of date are the cached documents of
     * files changed on disk, told to the listeners as content changes, so that those without unsaved edits follow.
     */
    public long syncRefresh() {
        java.util.List<com.intellij.openapi.vfs.newvfs.events.VFileEvent> events = new java.util.ArrayList<>();
        for (VirtualFile file : com.intellij.openapi.fileEditor.FileDocumentManager.getInstance().getFilesChangedOnDisk()) {
            events.add(new com.intellij.openapi.vfs.newvfs.events.VFileContentChangeEvent(null, file, true));
        }
        if (!events.isEmpty()) {
            afterChange(events, beforeChange(events));
        }
        return 0;
    }

    private final List<AsyncFileListener> asyncListeners = new CopyOnWriteArrayList<>();

    public void addAsyncFileListener(AsyncFileListener listener, Disposable parentDisposable) {
        asyncListeners.add(listener);
        Disposer.register(parentDisposable, () -> asyncListeners.remove(listener));
    }

    /**
     * Tells the listeners about changes about to be made to the files on disk: the async listeners prepare (and run
     * their before-part), then the VFS_CHANGES listeners' before. Returns what afterChange must finish.
     */
    public java.util.List<AsyncFileListener.ChangeApplier> beforeChange(
        java.util.List<? extends com.intellij.openapi.vfs.newvfs.events.VFileEvent> events) {
        java.util.List<AsyncFileListener.ChangeApplier> appliers = new java.util.ArrayList<>();
        // A document without unsaved changes follows its file's new content.
        for (com.intellij.openapi.vfs.newvfs.events.VFileEvent event : events) {
            if (event instanceof com.intellij.openapi.vfs.newvfs.events.VFileContentChangeEvent) {
                com.intellij.openapi.fileEditor.FileDocumentManager documents =
                    com.intellij.openapi.fileEditor.FileDocumentManager.getInstance();
                com.intellij.openapi.editor.Document document = documents.getCachedDocument(event.getFile());
                if (document != null && !documents.isFileModified(event.getFile())) {
                    appliers.add(new AsyncFileListener.ChangeApplier() {
                        @Override
                        public void afterVfsChange() {
                            documents.reloadFromDisk(document);
                        }
                    });
                }
            }
        }
        for (AsyncFileListener listener : asyncListeners) {
            try {
                AsyncFileListener.ChangeApplier applier = listener.prepareChange(events);
                if (applier != null) {
                    applier.beforeVfsChange();
                    appliers.add(applier);
                }
            } catch (RuntimeException e) {
                com.intellij.openapi.diagnostic.Logger.getInstance(VirtualFileManager.class).warn(e);
            }
        }
        try {
            ApplicationManager.getApplication().getMessageBus().syncPublisher(VFS_CHANGES).before(events);
        } catch (RuntimeException e) {
            com.intellij.openapi.diagnostic.Logger.getInstance(VirtualFileManager.class).warn(e);
        }
        return appliers;
    }

    /** Tells the listeners that the changes announced by beforeChange have been made. */
    public void afterChange(java.util.List<? extends com.intellij.openapi.vfs.newvfs.events.VFileEvent> events,
        java.util.List<AsyncFileListener.ChangeApplier> appliers) {
        for (AsyncFileListener.ChangeApplier applier : appliers) {
            try {
                applier.afterVfsChange();
            } catch (RuntimeException e) {
                com.intellij.openapi.diagnostic.Logger.getInstance(VirtualFileManager.class).warn(e);
            }
        }
        try {
            ApplicationManager.getApplication().getMessageBus().syncPublisher(VFS_CHANGES).after(events);
        } catch (RuntimeException e) {
            com.intellij.openapi.diagnostic.Logger.getInstance(VirtualFileManager.class).warn(e);
        }
    }
}
