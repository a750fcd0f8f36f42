/*
 * Uninstalls one component by writing progress messages and reporting the BEFORE_COMPLETE state
 * through updateState. It then renames the component folder to a hidden sibling and deletes that
 * sibling while updating the progress bar. A failed rename returns false, a cancellation returns
 * true, and the fraction is set to 1.0 on every exit.
 */
package com.huawei.deveco.sdkmanager.core.task;

import com.huawei.deveco.sdkmanager.core.domain.Component;
import com.huawei.deveco.sdkmanager.core.domain.Progress;
import com.huawei.deveco.sdkmanager.core.domain.ProgressCancelException;
import com.huawei.deveco.sdkmanager.core.domain.SdkSettings;
import com.huawei.deveco.sdkmanager.core.util.FileUtils;

import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Uninstall task.
 */
class UninstallTask extends AbstractComponentTask {

    private final SdkSettings settings;

    private final Component component;

    /**
     * Construct an uninstall task.
     *
     * @param component which component to uninstall.
     * @param settings SdkSettings instance.
     */
    UninstallTask(Component component, SdkSettings settings) {
        this.settings = settings;
        this.component = component;
    }

    /**
     * Execute uninstall task.
     *
     * @param progress progress bar.
     * @return {@code true} if success, {@code false} if fail.
     */
    @Override
    public boolean execute(Progress progress) {
        progress.setFraction(0.1D);
        progress.info("Uninstall {}: {}", component.getDisplayName(),
            component.getVersion());
        try {
            // The state is reported before any file is touched, so listeners see BEFORE_COMPLETE
            // even when the delete that follows fails.
            updateState(TaskState.BEFORE_COMPLETE, progress);
            safeDelete(component.getLocation(), progress);
            progress.info("Uninstall {}: {} finished.", component.getDisplayName(),
                component.getVersion());
        } catch (IOException e) {
            // Reaching here means clearing an old temporary folder or the rename itself failed, so
            // the component folder may still be at its original location.
            progress.error("Delete {}: {} failed. Delete it manually.", component.getPath(),
                component.getVersion(), e);
            return false;
        } catch (ProgressCancelException exception) {
            progress.warn("Uninstall task has been cancelled");
            // Cancellation counts as success; by this point the folder has already been renamed,
            // so any leftover files sit under the hidden name.
            return true;
        } finally {
            progress.setFraction(1.0D);
        }
        return true;
    }

    @Override
    public Path getSdkRoot() {
        return Paths.get(settings.getLocation());
    }

    @Override
    public Component getComponent() {
        return component;
    }

    /**
     * Renaming first makes the component's location disappear in one step. Errors while deleting
     * the renamed copy only produce a warning, because the component is already gone from its
     * path.
     */
    private void safeDelete(Path location, Progress progress) throws IOException, ProgressCancelException {
        // rename first
        Path tmpLocation = getTmpPath(location);
        // delete hidden dir first
        FileUtils.deleteFileOrDir(tmpLocation);
        FileUtils.move(location, tmpLocation);
        try {
            FileUtils.deleteFileOrDirWithProgress(tmpLocation, progress);
        } catch (IOException e) {
            progress.warn("Delete {} failed, delete it manually", tmpLocation);
        }
    }

    /**
     * Example: /sdk/toolchains maps to /sdk/.delete_toolchains; a path with no parent gives the
     * relative path .delete_toolchains, which resolves against the working directory.
     */
    private Path getTmpPath(Path location) {
        Path parent = location.getParent();
        if (parent == null) {
            return Paths.get(".delete_" + location.getFileName());
        } else {
            return parent.resolve(".delete_" + location.getFileName());
        }
    }
}
