/*
 * Unzips an image archive by calling the SDK manager core's unzip, passing source, target and
 * expected size through unchanged. The core's own Progress type is met by an anonymous adapter
 * that forwards every call to the image Progress. The core therefore reports text, fractions and
 * log messages straight to the image progress, and any IOException reaches the caller unchanged.
 */
package com.huawei.tools.image.task;

import com.huawei.tools.image.domain.Progress;

import java.io.File;
import java.io.IOException;

/**
 * Unzips an image archive with the SDK manager's checked unzip, reporting to the image progress.
 */
final class InstallUtil {
    private InstallUtil() {
    }

    static void unzip(File srcFile, File target, long expectedSize, Progress progress) throws IOException {
        // Both classes here are named fully, because the image package has its own InstallUtil and
        // Progress with the same simple names.
        com.huawei.deveco.sdkmanager.core.task.InstallUtil.unzip(srcFile, target, expectedSize,
            new com.huawei.deveco.sdkmanager.core.domain.Progress() {
                @Override
                public void setText(String text) {
                    progress.setText(text);
                }

                @Override
                public void setSubText(String subText) {
                    progress.setSubText(subText);
                }

                @Override
                public void setFraction(double fraction) {
                    progress.setFraction(fraction);
                }

                // Reads back the image progress's current fraction, so the core also sees
                // fractions that other code sets on that progress.
                @Override
                public double getFraction() {
                    return progress.getFraction();
                }

                @Override
                public void cancel() {
                    progress.cancel();
                }

                // A cancel made on the image progress, or through the adapter's cancel, is what
                // the core sees here.
                @Override
                public boolean isCancelled() {
                    return progress.isCancelled();
                }

                @Override
                public void debug(String msg) {
                    progress.debug(msg);
                }

                @Override
                public void info(String msg) {
                    progress.info(msg);
                }

                @Override
                public void warn(String msg) {
                    progress.warn(msg);
                }

                @Override
                public void error(String msg) {
                    progress.error(msg);
                }
            });
    }
}
