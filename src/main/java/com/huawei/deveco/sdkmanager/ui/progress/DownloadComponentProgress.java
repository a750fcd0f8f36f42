/*
 * Progress sink for the component download wizard step. Each message is logged and also echoed
 * into the step's document view in a color matching its severity. Errors also accumulate in the
 * inherited errorInfo, which callers read through getErrorInfo.
 */
package com.huawei.deveco.sdkmanager.ui.progress;

import com.huawei.deveco.sdkmanager.core.domain.Progress;
import com.huawei.deveco.sdkmanager.ui.util.LogConstants;
import com.huawei.deveco.sdkmanager.ui.wizard.DownloadingComponentsStep;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.util.ui.UIUtil;

import java.awt.Color;
import java.util.Locale;

public class DownloadComponentProgress extends StudioProgress implements Progress {

    private static final Logger LOGGER = Logger.getInstance(DownloadComponentProgress.class);

    /**
     * View that receives every message; appendText dereferences it without a check, so it must not
     * be null.
     */
    private final DownloadingComponentsStep step;

    public DownloadComponentProgress(DownloadingComponentsStep step) {
        this.step = step;
    }

    @Override
    public void info(String msg) {
        super.info(msg);
        appendText(msg, LogConstants.LOG_INFO_COLOR);
    }

    @Override
    public void warn(String msg) {
        super.warn(msg);
        appendText("Warn: " + msg, LogConstants.LOG_WARN_COLOR);
    }

    @Override
    public void warn(String msg, Throwable throwable) {
        super.warn(msg, throwable);
        appendText("Warn: " + msg, LogConstants.LOG_WARN_COLOR);
        if (throwable != null) {
            appendText(throwable.getMessage(), LogConstants.LOG_WARN_COLOR);
        }

    }

    @Override
    public void error(String msg) {
        // Does not call super, so the message is logged at warn level and appended to errorInfo
        // once, in this class's own line format.
        LOGGER.warn(msg);
        errorInfo.append(String.format(Locale.ENGLISH, "%s: %s%n", "Error: ", msg));
        appendText("Error: " + msg, LogConstants.LOG_ERROR_COLOR);
    }

    @Override
    public void error(String msg, Throwable throwable) {
        LOGGER.warn(msg, throwable);
        appendText("Error: " + msg, LogConstants.LOG_ERROR_COLOR);

        errorInfo.append(String.format(Locale.ENGLISH, "%s: %s%n", "Error: ", msg));
        // When a throwable is given, its message is added as a separate line both to errorInfo and
        // to the view.
        if (throwable != null) {
            errorInfo.append(String.format(Locale.ENGLISH, "%s: %s%n", "Error: ", throwable.getMessage()));

            appendText(throwable.getMessage(), LogConstants.LOG_ERROR_COLOR);
        }
    }

    private void appendText(String msg, Color col) {
        // invokeLaterIfNeeded runs the update directly on the event dispatch thread or queues it
        // there otherwise, so download work may report from a background thread.
        UIUtil.invokeLaterIfNeeded(() -> this.step.setDocs(msg, col, false, 12));
    }


}
