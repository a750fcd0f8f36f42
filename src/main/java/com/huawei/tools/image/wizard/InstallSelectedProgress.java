/*
 * Relays an install job's status text, progress fraction and log messages to two optional sinks:
 * an InstallSelectedImageDialog, updated on the UI thread, and an IntelliJ ProgressIndicator,
 * updated directly. A null sink is skipped. Cancellation is kept in a flag that merges with the
 * indicator's own state. Error messages are also collected in a buffer that callers can read and
 * clear.
 */
package com.huawei.tools.image.wizard;

import com.huawei.tools.image.domain.Progress;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.util.ui.UIUtil;

import java.awt.Color;

/**
 * Progress for InstallSelectedImageDialog
 */
public class InstallSelectedProgress implements Progress {
    private static final Logger LOGGER = Logger.getInstance(InstallSelectedProgress.class);

    /**
     * Set by cancel() and latched by isCancelled() once the indicator reports cancellation.
     * Nothing here sets it back to false.
     */
    protected boolean cancelled;

    protected double fraction;

    /**
     * Holds the text of every error call in order, with no separator between entries.
     * clearErrorInfo replaces it with a new builder rather than emptying it.
     */
    protected StringBuilder errorInfo = new StringBuilder();

    private InstallSelectedImageDialog dialog;

    private ProgressIndicator indicator;

    /**
     * With no dialog, output goes only to the logger and to any indicator set later.
     */
    public InstallSelectedProgress() {
    }

    public InstallSelectedProgress(InstallSelectedImageDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * May be called after construction. Passing null stops indicator updates.
     */
    public void setIndicator(ProgressIndicator indicator) {
        this.indicator = indicator;
    }

    public ProgressIndicator getIndicator() {
        return this.indicator;
    }

    @Override
    public void setText(String text) {
        if (dialog != null) {
            // invokeLaterIfNeeded runs the update at once on the event dispatch thread and queues
            // it otherwise, so the dialog's widgets are only touched from the UI thread.
            UIUtil.invokeLaterIfNeeded(() -> dialog.setProgressOverallLabelText(text));
        }
        if (indicator != null) {
            indicator.setText(text);
        }
    }

    @Override
    public void setSubText(String text) {
        if (dialog != null) {
            UIUtil.invokeLaterIfNeeded(() -> dialog.setProgressDetailLabelText(text));
        }
        if (indicator != null) {
            indicator.setText2(text);
        }
    }

    @Override
    public void setFraction(double fraction) {
        // Stored before forwarding, so getFraction returns the last value even when neither sink
        // is present.
        this.fraction = fraction;
        if (dialog != null) {
            UIUtil.invokeLaterIfNeeded(() -> dialog.setProgressBarValue(fraction));
        }
        if (indicator != null) {
            indicator.setFraction(fraction);
        }
    }

    @Override
    public double getFraction() {
        return fraction;
    }

    @Override
    public void cancel() {
        this.cancelled = true;
        if (this.indicator != null) {
            this.indicator.cancel();
        }
    }

    @Override
    public boolean isCancelled() {
        if (indicator != null) {
            // Once the indicator reports cancellation, the result stays true even if the
            // indicator's state changes later.
            this.cancelled = this.cancelled || indicator.isCanceled();
        }
        return this.cancelled;
    }

    @Override
    public void debug(String msg) {
        // Debug text goes only to the logger and never to the dialog's log view.
        LOGGER.debug(msg);
    }

    @Override
    public void info(String msg) {
        LOGGER.info(msg);
        appendText(msg, LogConstants.LOG_INFO_COLOR);

    }

    @Override
    public void warn(String msg) {
        LOGGER.warn(msg);
        appendText(msg, LogConstants.LOG_WARN_COLOR);
    }

    @Override
    public void warn(String msg, Throwable throwable) {
        LOGGER.warn(msg, throwable);
        String log = msg + getThrowableMessage(throwable);
        appendText(log, LogConstants.LOG_WARN_COLOR);
    }

    @Override
    public void error(String msg) {
        LOGGER.error(msg);
        // Only error calls feed errorInfo. Warnings appear in the dialog but not in getErrorInfo.
        errorInfo.append(msg);
        appendText(msg, LogConstants.LOG_ERROR_COLOR);
    }

    @Override
    public void error(String msg, Throwable throwable) {
        LOGGER.error(msg, throwable);
        // If the throwable has a null message, the text "null" is appended here and in the log
        // line.
        errorInfo.append(msg).append(getThrowableMessage(throwable));
        String log = msg + getThrowableMessage(throwable);
        appendText(log, LogConstants.LOG_ERROR_COLOR);
    }

    public void clearErrorInfo() {
        errorInfo = new StringBuilder();
    }

    public String getErrorInfo() {
        return errorInfo.toString();
    }

    private void appendText(String msg, Color color) {
        if (dialog != null) {
            UIUtil.invokeLaterIfNeeded(() -> dialog.setSdkLogOutputText(msg, color));
        }
    }

    /**
     * Returns an empty string for a null throwable so that concatenation adds nothing.
     */
    private String getThrowableMessage(Throwable throwable) {
        if (throwable != null) {
            return throwable.getMessage();
        }
        return "";
    }
}
