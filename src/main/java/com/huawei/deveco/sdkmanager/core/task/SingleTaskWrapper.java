/*
 * Runs the wrapped task only while holding an exclusive lock on .op.lock in the work directory, so
 * concurrent calls from other processes or threads return false instead of running the same task.
 * The lock owner reports START, then COMPLETE or FAILED around the wrapped execute, and afterwards
 * deletes the lock file, marks it with one byte, releases the lock and removes empty work
 * directories up to the root work dir. Component, SDK root and listeners are forwarded to the
 * wrapped task.
 */
package com.huawei.deveco.sdkmanager.core.task;

import com.huawei.deveco.sdkmanager.core.domain.Component;
import com.huawei.deveco.sdkmanager.core.domain.Progress;
import com.huawei.deveco.sdkmanager.core.util.FileUtils;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.Collection;

/**
 * ComponentTask的装饰器，保证多进程和多线程的情况下只运行一个任务
 *
 * @see TaskFactory
 */
class SingleTaskWrapper extends AbstractComponentTask {
    /**
     * Lock file name, resolved inside getWorkDir().
     */
    private static final String LCK = ".op.lock";

    // 被装饰的任务
    private final ComponentTask componentTask;

    public SingleTaskWrapper(ComponentTask componentTask) {
        this.componentTask = componentTask;
    }

    @Override
    public boolean execute(Progress progress) {
        Path lockFile = getWorkDir().resolve(LCK);
        FileLock fileLock = null;
        FileChannel channel = null;
        try {
            FileUtils.ensureParentDirs(lockFile);
            // CREATE without TRUNCATE keeps any byte written by a previous owner, which the size
            // check below relies on.
            channel = FileChannel.open(lockFile, StandardOpenOption.CREATE, StandardOpenOption.WRITE);
            // Returns null at once if another process holds the lock, and throws
            // OverlappingFileLockException if this JVM already holds it.
            fileLock = channel.tryLock();
            // Size 1 is the marker byte an owner writes after deleting the file in the finally
            // block.
            if (fileLock != null && channel.size() > 0) {
                // The previous owner already removed this file, so its lock guards nothing.
                closeFileLock(fileLock, progress);
                fileLock = null;
            }
            if (fileLock == null) {
                // 可能另一个进程正在执行任务, 稍后再试
                progress.warn("Maybe another instance is running task, try it later.");
                return false;
            }

            updateState(TaskState.START, progress);
            // The wrapped task reports into 0.99 of the progress; the finally block sets 1 at the
            // end.
            Progress subProgress = progress.createSubProgress(0.99);
            if (componentTask.execute(subProgress)) {
                updateState(TaskState.COMPLETE, progress);
                return true;
            } else {
                updateState(TaskState.FAILED, progress);
                return false;
            }
        } catch (OverlappingFileLockException e) {
            // 可能另一个线程正在执行任务, 稍后再试
            progress.warn("Maybe another thread is running task, try it later.", e.toString());
            return false;
        } catch (IOException e) {
            progress.error("execute task failed", e);
            updateState(TaskState.FAILED, progress);
            return false;
        } finally {
            // Only the lock owner deletes the lock file, while still holding the lock, and marks it
            // as removed before releasing the lock and closing the channel, then deletes empty dirs.
            // A non-owner only closes its channel, so it never deletes a file another holder uses.
            try {
                if (fileLock != null) {
                    try {
                        FileUtils.deleteFileOrDir(lockFile);
                        // The channel still refers to the deleted file, so this write marks it for
                        // any caller that opened it before deletion.
                        channel.write(ByteBuffer.wrap(new byte[] {1}));
                    } finally {
                        closeFileLock(fileLock, progress);
                        close(channel, progress);
                    }
                    cleanWorkDirWhenEmpty(lockFile.getParent());
                } else {
                    close(channel, progress);
                }
            } catch (IOException e) {
                progress.warn("Failed to delete temp work file. You can delete it manually.", e);
            } finally {
                progress.setFraction(1f);
            }
        }
    }

    private void close(AutoCloseable closeable, Progress progress) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (Exception e) {
            // Close failures only warn so the finally block goes on.
            progress.warn("Close channel failed.", e);
        }
    }

    private void closeFileLock(FileLock fileLock, Progress progress) {
        try {
            if (fileLock != null && fileLock.isValid()) {
                fileLock.close();
            }
        } catch (IOException e) {
            progress.warn("Release lock failed.", e);
        }
    }

    /**
     * Walks upward deleting each missing or empty directory while its path contains the root work
     * dir path, and stops at the first non-empty one; e.g. with root/a/b left empty it deletes b,
     * then a if empty, then root if empty.
     */
    private void cleanWorkDirWhenEmpty(Path workPath) throws IOException {
        String rootWorkPath = getRootWorkDir().normalize().toString();
        Path deletePath = workPath;
        while (deletePath != null && deletePath.normalize().toString().contains(rootWorkPath) && (
            !Files.exists(deletePath) || FileUtils.isEmptyDirectory(deletePath))) {
            FileUtils.deleteFileOrDir(deletePath);
            deletePath = deletePath.getParent();
        }
    }

    @Override
    public Path getSdkRoot() {
        return componentTask.getSdkRoot();
    }

    @Override
    public Component getComponent() {
        return componentTask.getComponent();
    }

    @Override
    public void registerListener(TaskStateChangeListener listener) {
        componentTask.registerListener(listener);
    }

    @Override
    public Collection<TaskStateChangeListener> getListeners() {
        return componentTask.getListeners();
    }
}
