/*
 * Base Progress implementation that logs through the IDE logger and keeps a cancellation flag, the
 * last fraction and an accumulated error text. Subclasses override its methods to add UI output,
 * and setText and setSubText do nothing here.
 */
package com.huawei.deveco.sdkmanager.ui.progress;

import com.huawei.deveco.sdkmanager.core.domain.Progress;
import com.intellij.openapi.diagnostic.Logger;

public class StudioProgress implements Progress {
    private static final Logger LOGGER = Logger.getInstance(StudioProgress.class);

    /**
     * Set by cancel and never reset in this class.
     */
    protected boolean cancelled;

    protected double fraction;

    /**
     * Grows with each error call until clearErrorInfo replaces it with an empty builder.
     */
    protected StringBuilder errorInfo = new StringBuilder();

    public void setText(String text) {

    }

    public void setSubText(String text) {

    }

    @Override
    public void setFraction(double fraction) {
        this.fraction = fraction;
    }

    public double getFraction() {
        return this.fraction;
    }

    @Override
    public void cancel() {
        this.cancelled = true;
    }

    @Override
    public boolean isCancelled() {
        return this.cancelled;
    }

    @Override
    public void debug(String msg) {
        LOGGER.debug(msg);
    }

    @Override
    public void info(String msg) {
        LOGGER.info(msg);
    }

    @Override
    public void warn(String msg) {
        LOGGER.warn(msg);
    }

    public void warn(String msg, Throwable throwable) {
        LOGGER.warn(msg, throwable);
    }

    public void error(String msg) {
        // Errors are logged at warn level, not error level.
        LOGGER.warn(msg);
        errorInfo.append(msg);
    }

    @Override
    public void error(String msg, Throwable throwable) {
        LOGGER.warn(msg, throwable);
        // Message and throwable text are joined without a separator; a null throwable adds an
        // empty string.
        errorInfo.append(msg).append(getThrowableMessage(throwable));
    }

    public void clearErrorInfo() {
        this.errorInfo = new StringBuilder();
    }

    public String getErrorInfo() {
        return this.errorInfo.toString();
    }

    /**
     * Returns an empty string for a null throwable, otherwise whatever getMessage gives.
     */
    protected String getThrowableMessage(Throwable throwable) {
        if (throwable != null) {
            return throwable.getMessage();
        }
        return "";
    }
}
