/*
 * Runs an install as prepare, then BEFORE_COMPLETE listener notification, then complete, and
 * afterwards removes the install work directory and sets progress to 1.0, even if an unchecked
 * exception escapes.
 */
package com.huawei.deveco.sdkmanager.core.task;

import com.huawei.deveco.sdkmanager.core.domain.Progress;
import com.huawei.deveco.sdkmanager.core.domain.ProgressCancelException;
import com.huawei.deveco.sdkmanager.core.util.FileUtils;

import java.io.IOException;
import java.nio.file.Path;

public abstract class AbstractInstallTask extends AbstractComponentTask implements InstallTask {
    @Override
    public boolean execute(Progress progress) {
        try {
            progress.setFraction(0.05);
            prepare(progress);
            updateState(TaskState.BEFORE_COMPLETE, progress);
            complete(progress);
            progress.info("Install {} {} finished.",
                    getComponent().getDisplayName(),
                    getComponent().getVersion());
        } catch (ComponentException e) {
            // A ComponentException from either step yields false; a cancel is logged as a warning
            // but still returns true.
            progress.error("Install failed. ", e);
            return false;
        } catch (ProgressCancelException exception) {
            progress.warn("Install task has been cancelled.");
            return true;
        } finally {
            cleanWorkFiles(progress);
            progress.setFraction(1.0);
        }
        return true;
    }

    private void cleanWorkFiles(Progress progress) {
        try {
            FileUtils.deleteFileOrDir(getWorkDir());
        } catch (IOException e) {
            progress.warn("Failed to delete workdir.", e);
        }
    }

    /**
     * Appends install, so subclasses that place files under getWorkDir keep them inside the
     * directory cleanWorkFiles deletes.
     */
    @Override
    protected Path getWorkDir() {
        return super.getWorkDir().resolve("install");
    }
}
