/*
 * Keeps each ResourceFolderRepository in step with file system changes under the folders held in
 * the registry. before() handles moves, deletions and renames by finding the nearest registered
 * folder at or above the file and telling its repository the file is going away. after() handles
 * creations, copies, moves and renames by finding the new file under its parent and reporting it,
 * or every file under a new directory, to the nearest repository. A move or rename is therefore
 * treated as a removal in before() followed by a creation in after().
 */
package com.huawei.deveco.res.rrm.listener;

import com.huawei.deveco.res.common.config.FolderProperty;
import com.huawei.deveco.res.rrm.ResourceFolderRegistry;
import com.huawei.deveco.res.rrm.ResourceFolderRepository;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.newvfs.BulkFileListener;
import com.intellij.openapi.vfs.newvfs.events.VFileCopyEvent;
import com.intellij.openapi.vfs.newvfs.events.VFileCreateEvent;
import com.intellij.openapi.vfs.newvfs.events.VFileDeleteEvent;
import com.intellij.openapi.vfs.newvfs.events.VFileEvent;
import com.intellij.openapi.vfs.newvfs.events.VFileMoveEvent;
import com.intellij.openapi.vfs.newvfs.events.VFilePropertyChangeEvent;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 监听器，监听ResourceFolderRegistry中的目录变化事件
 */
public class VfsListener implements BulkFileListener {
    private static final Logger LOG = Logger.getInstance(VfsListener.class);


    /**
     * 向上查找资源仓库时最多检查的目录层数
     */
    private static final int DIRECTORY_LEVEL = 4;

    /**
     * Repositories are only found by getIfPresent on this registry, so only folders it already
     * holds are matched.
     */
    private final ResourceFolderRegistry myRegistry;

    /**
     * 创建一个监听器对象，指定需要关注的ResourceFolderRegistry对象，只监听该对象管理层级下的文件变化
     *
     * @param registry 需要关注的registry
     */
    public VfsListener(@NotNull ResourceFolderRegistry registry) {
        myRegistry = registry;
    }

    /**
     * Reports plain files one by one and walks into subdirectories recursively; directories
     * themselves are never reported, so an empty directory tree reports nothing, and a null
     * repository makes the call a no-op.
     */
    private static void onFileOrDirectoryCreated(@NotNull VirtualFile created, @Nullable ResourceFolderRepository repository) {
        if (repository == null) {
            return;
        }

        if (!created.isDirectory()) {
            repository.onFileCreated(created);
        } else {
            for (VirtualFile child : created.getChildren()) {
                if (!child.isDirectory()) {
                    repository.onFileCreated(child);
                } else {
                    onFileOrDirectoryCreated(child, repository);
                }
            }
        }
    }

    /**
     * 获得事件之前需要被触发的事件的处理函数
     * 主要处理修改名字，删除，移动时的操作
     *
     * @param events 事件列表
     */
    @Override
    public void before(@NotNull List<? extends VFileEvent> events) {
        // Runs while the old file still exists, so the getParent walk in findRepoAndDeleteFile
        // still sees the old location.
        for (VFileEvent event : events) {
            if (event instanceof VFileMoveEvent) {
                VFileMoveEvent moveEvent = ((VFileMoveEvent) event);
                findRepoAndDeleteFile(moveEvent.getFile());
            } else if (event instanceof VFileDeleteEvent) {
                VFileDeleteEvent deleteEvent = (VFileDeleteEvent) event;
                findRepoAndDeleteFile(deleteEvent.getFile());
            } else if (event instanceof VFilePropertyChangeEvent &&
                    ((VFilePropertyChangeEvent) event).getPropertyName().equals("name")) {
                findRepoAndDeleteFile(((VFilePropertyChangeEvent) event).getFile());
            } else {
                LOG.debug("before unknown event");
            }
        }
    }

    /**
     * 获得事件处理之后需要被触发的事件处理函数
     *
     * @param events 事件列表
     */
    @Override
    public void after(@NotNull List<? extends VFileEvent> events) {

        for (VFileEvent event : events) {
            if (event instanceof VFileCreateEvent) {
                VFileCreateEvent createEvent = (VFileCreateEvent) event;
                findRepoAndCreateFile(createEvent.getParent(), createEvent.getChildName());
            } else if (event instanceof VFileCopyEvent) {
                VFileCopyEvent copyEvent = ((VFileCopyEvent) event);
                findRepoAndCreateFile(copyEvent.getNewParent(), copyEvent.getNewChildName());
            } else if (event instanceof VFileMoveEvent) {
                VFileMoveEvent moveEvent = ((VFileMoveEvent) event);
                // After a move the file object is already at its new parent, and a move keeps the
                // name, so the file's own name is looked up there.
                findRepoAndCreateFile(moveEvent.getNewParent(), moveEvent.getFile().getName());
            } else if (event instanceof VFilePropertyChangeEvent &&
                    ((VFilePropertyChangeEvent) event).getPropertyName().equals("name")) {
                VFilePropertyChangeEvent nameChangeEvent = ((VFilePropertyChangeEvent) event);
                // A rename keeps the parent, so the file's current parent is used with the new
                // name taken from the event.
                findRepoAndCreateFile(nameChangeEvent.getFile().getParent(), (String) nameChangeEvent.getNewValue());
            } else {
                LOG.debug("after unknown event");
            }
        }
    }

    /**
     * Resolves the new child by name, so a child that no longer exists when after() runs is
     * silently skipped.
     */
    private void findRepoAndCreateFile(@NotNull VirtualFile parent, @NotNull String childName) {
        VirtualFile created = parent.findChild(childName);
        if (created == null) {
            return;
        }
        VirtualFile now;

        // The search starts at the created directory itself, or at the folder holding a created
        // file.
        if (created.isDirectory()) {
            now = created;
        } else {
            now = created.getParent();
        }

        // Checks at most DIRECTORY_LEVEL folders, here the start folder plus three ancestors, and
        // stops early at the file system root where getParent is null.
        for (int times = 0; times < DIRECTORY_LEVEL && now != null; times++, now = now.getParent()) {
            ResourceFolderRepository repository = myRegistry.getIfPresent(now);
            if (repository != null) {
                // When the registered folder is one level above the start, childName must be
                // "base" or pass FolderProperty.checkQualifier; for example a new directory "base"
                // directly inside it is reported, while a name the qualifier check rejects is
                // ignored.
                if (times == 1 && !childName.equals("base") && !FolderProperty.checkQualifier(childName)) {
                    return;
                }
                onFileOrDirectoryCreated(created, repository);
                // Stops at the nearest registered folder, so a nested repository takes precedence
                // over one further up.
                break;
            }
        }
    }

    /**
     * Starts at the file itself, so deleting a registered folder notifies its own repository; the
     * original file, not the matched folder, is passed on.
     */
    private void findRepoAndDeleteFile(@NotNull VirtualFile file) {
        VirtualFile now = file;
        for (int times = 0; times < DIRECTORY_LEVEL && now != null; times++, now = now.getParent()) {
            ResourceFolderRepository repository = myRegistry.getIfPresent(now);
            if (repository != null) {
                repository.onFileOrDirectoryRemoved(file);
                break;
            }
        }
    }
}
