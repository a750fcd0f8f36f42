/*
 * Runs an install as prepare, then complete, and turns the outcome into a boolean. A component
 * failure is logged as an error and returns false. A cancellation is logged as a warning and
 * returns true, so the result alone does not tell it apart from a finished install.
 */
package com.huawei.tools.image.task;

import com.huawei.tools.image.domain.Progress;
import com.huawei.tools.image.domain.ProgressCancelException;
import com.huawei.tools.image.util.FileUtils;

import java.io.IOException;

abstract class AbstractInstallTask extends AbstractImgTask implements InstallTask {

    @Override
    public boolean execute(Progress progress) {
        try {
            progress.setFraction(0.05);
            prepare(progress);
            complete(progress);
            progress.info("Install {} {} finished.", getSystemImage().getPath(), getSystemImage().getVersion());
            return true;
        } catch (ComponentException e) {
            progress.error("Install failed. ", e);
        } catch (ProgressCancelException exception) {
            progress.warn("Install task has been cancelled.");
            return true;
        } finally {
            cleanWorkFiles(progress);
            progress.setFraction(1.0);
        }
        return false;
    }

    private void cleanWorkFiles(Progress progress) {
        try {
            FileUtils.deleteFileOrDir(getWorkDir());
        } catch (IOException e) {
            // A cleanup failure is only warned about and does not change the result.
            progress.warn("Failed to delete workdir.", e);
        }
    }
}
