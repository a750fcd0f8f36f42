/*
 * Removes one installed system image as a task. execute logs through the given Progress, moves the
 * image directory aside to a hidden sibling, and then deletes that copy while reporting each path
 * and checking for cancellation. The SDK root comes from the settings. The image repo supplies the
 * path and version used in log messages and the location that is deleted.
 */
package com.huawei.tools.image.task;

import com.huawei.tools.image.domain.ImgSettings;
import com.huawei.tools.image.domain.Progress;
import com.huawei.tools.image.domain.ProgressCancelException;
import com.huawei.tools.image.loader.SystemImageRepo;
import com.huawei.tools.image.util.FileUtils;

import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Uninstall task.
 */
class UninstallTask extends AbstractImgTask {
    private final ImgSettings settings;

    private final SystemImageRepo systemImageRepo;

    UninstallTask(SystemImageRepo systemImageRepo, ImgSettings settings) {
        this.settings = settings;
        this.systemImageRepo = systemImageRepo;
    }

    @Override
    public boolean execute(Progress progress) {
        // Starts at 0.1 so the bar shows activity before the deletion begins; the finally block
        // then sets 1.0 whether the task succeeds, fails or is cancelled.
        progress.setFraction(0.1);
        progress.info("Uninstall {}: {}", systemImageRepo.getPath(), systemImageRepo.getVersion());
        try {
            safeDelete(systemImageRepo.getLocation(), progress);
            progress.info("Uninstall {}: {} finished.", systemImageRepo.getPath(), systemImageRepo.getVersion());
        } catch (IOException e) {
            // A failed move or delete is logged with its exception, and false tells the caller's
            // task loop to stop running further tasks.
            progress.warn("Delete {}: {} failed.", systemImageRepo.getPath(), systemImageRepo.getVersion(), e);
            return false;
        } catch (ProgressCancelException exception) {
            // Cancellation is reported as success so the caller does not treat it as a failure;
            // the caller checks the cancelled flag itself.
            progress.warn("Uninstall task has been cancelled");
            return true;
        } finally {
            progress.setFraction(1.0);
        }
        return true;
    }

    @Override
    public Path getSdkRoot() {
        return Paths.get(settings.getSdkRoot());
    }

    @Override
    public SystemImageRepo getSystemImage() {
        return systemImageRepo;
    }

    /**
     * Moving first frees the original location at once, even if the slow deletion is later
     * cancelled or fails partway. A leftover from an earlier interrupted run is removed first so
     * that the move has a free target.
     */
    private void safeDelete(Path location, Progress progress) throws IOException, ProgressCancelException {
        Path tmpLocation = getTmpPath(location);
        FileUtils.deleteFileOrDir(tmpLocation);
        FileUtils.move(location, tmpLocation);
        FileUtils.deleteFileOrDirWithProgress(tmpLocation, progress);
    }

    /**
     * For /sdk/images/phone the result is /sdk/images/.delete_phone; a location without a parent
     * yields a relative path that resolves against the working directory.
     */
    private Path getTmpPath(Path location) {
        Path parent = location.getParent();
        if (parent == null) {
            return Paths.get(".delete_" + location.getFileName());
        }
        return parent.resolve(".delete_" + location.getFileName());
    }
}
