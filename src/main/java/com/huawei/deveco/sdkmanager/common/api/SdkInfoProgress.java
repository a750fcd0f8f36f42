/*
 * Implements Progress without a UI. Text and sub-text go to the debug log, and each message method
 * logs at its own level. The fraction and the cancel flag are only stored for later reads.
 */
package com.huawei.deveco.sdkmanager.common.api;

import com.huawei.deveco.sdkmanager.core.domain.Progress;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Progress of the headless API: keeps the fraction and the cancel flag, and logs the messages.
 */
public class SdkInfoProgress implements Progress {
    private static final Logger LOGGER = LoggerFactory.getLogger(SdkInfoProgress.class);

    /**
     * Volatile, so a fraction or cancel flag set on one thread is seen by another thread that
     * reads it.
     */
    private volatile double fraction;

    private volatile boolean cancelled;

    @Override
    public void setText(String text) {
        LOGGER.debug(text);
    }

    @Override
    public void setSubText(String subText) {
        LOGGER.debug(subText);
    }

    @Override
    public void setFraction(double fraction) {
        this.fraction = fraction;
    }

    @Override
    public double getFraction() {
        return fraction;
    }

    @Override
    public void cancel() {
        // Nothing is interrupted here: work stops only where it checks isCancelled, and the flag
        // is never cleared once set.
        cancelled = true;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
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

    @Override
    public void error(String msg) {
        LOGGER.error(msg);
    }
}
