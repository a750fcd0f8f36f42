package com.huawei.tools.image.domain;

import com.huawei.tools.image.impl.ProgressImpl;

import java.util.Optional;

import org.slf4j.helpers.FormattingTuple;
import org.slf4j.helpers.MessageFormatter;

/**
 *  Progress.
 * <p>Common interface to report progress.</p>
 */
public interface Progress {
    /**
     * Sets the text label.
     *
     * @param text the label text
     */
    void setText(String text);

    /**
     * Sets the sub text.
     *
     * @param subText the sub text
     */
    void setSubText(String subText);

    /**
     * Sets the fraction of progress completed, from 0 to 1.
     *
     * @param fraction the fraction, from 0 to 1
     */
    void setFraction(double fraction);

    /**
     * Gets the fraction of progress completed, from 0 to 1.
     *
     * @return the fraction, from 0 to 1
     */
    double getFraction();

    /**
     * Explicitly cancels the progress.
     */
    void cancel();

    /**
     * Checks to see if this task has been cancelled, and throws a ProgressCancelException if it has.
     */
    default void checkCancelled() throws ProgressCancelException {
        // Long-running steps call this between units of work to stop early. Callers must handle
        // the checked exception.
        if (isCancelled()) {
            throw new ProgressCancelException("Progress has been cancelled");
        }
    }

    /**
     * Returns true if this task has been cancelled.
     *
     * @return true if this task has been cancelled
     */
    boolean isCancelled();

    /**
     * Logs a debug message.
     *
     * @param msg the debug message
     */
    void debug(String msg);

    /**
     * Logs a debug message, with an optional parameter.
     *
     * @param msg       the debug message
     * @param throwable the optional exception (null for none)
     */
    default void debug(String msg, Throwable throwable) {
        // The throwable adds only its localized message as a second entry. No stack trace is
        // logged.
        debug(msg);
        if (throwable != null) {
            debug(throwable.getLocalizedMessage());
        }
    }

    /**
     * Logs a formatted debug message, with any succeeding optional parameter.
     *
     * @param format    the logger format
     * @param arguments the format args
     */
    default void debug(String format, Object... arguments) {
        // SLF4J fills the {} placeholders. A trailing Throwable with no placeholder left for it
        // becomes tp.getThrowable(). For example, ("got {}", 3, ex) logs "got 3" and then ex's
        // message.
        FormattingTuple tp = MessageFormatter.arrayFormat(format, arguments);
        debug(tp.getMessage(), tp.getThrowable());
    }

    /**
     * Logs an information message.
     *
     * @param msg the info message
     */
    void info(String msg);

    /**
     * Logs an information message, with an optional parameter.
     *
     * @param msg       the info message
     * @param throwable the optional exception (null for none)
     */
    default void info(String msg, Throwable throwable) {
        info(msg);
        Optional.ofNullable(throwable).ifPresent(throwable1 -> info(throwable1.getLocalizedMessage()));
    }

    /**
     * Logs a formatted information message, with any succeeding optional parameter.
     *
     * @param format    the logger format
     * @param arguments the format args
     */
    default void info(String format, Object... arguments) {
        FormattingTuple tp = MessageFormatter.arrayFormat(format, arguments);
        info(tp.getMessage(), tp.getThrowable());
    }

    /**
     * Logs a warning message.
     *
     * @param msg the warning message
     */
    void warn(String msg);

    /**
     * Logs a warning message, with an optional parameter.
     *
     * @param msg       the warning message
     * @param throwable the optional exception (null for none)
     */
    default void warn(String msg, Throwable throwable) {
        warn(msg);
        Optional.ofNullable(throwable).ifPresent(throwable1 -> warn(throwable1.getLocalizedMessage()));
    }

    /**
     * Logs a formatted warning message, with any succeeding optional parameter.
     *
     * @param format    the logger format
     * @param arguments the format args
     */
    default void warn(String format, Object... arguments) {
        FormattingTuple tp = MessageFormatter.arrayFormat(format, arguments);
        warn(tp.getMessage(), tp.getThrowable());
    }

    /**
     * Logs an error message.
     *
     * @param msg the error message
     */
    void error(String msg);

    /**
     * Logs an error message, with an optional parameter.
     *
     * @param msg       the error message
     * @param throwable the optional exception (null for none)
     */
    default void error(String msg, Throwable throwable) {
        error(msg);
        Optional.ofNullable(throwable).ifPresent(throwable1 -> error(throwable1.getLocalizedMessage()));
    }

    /**
     * Logs a formatted error message, with any succeeding optional parameter.
     *
     * @param format    the logger format
     * @param arguments the format args
     */
    default void error(String format, Object... arguments) {
        FormattingTuple tp = MessageFormatter.arrayFormat(format, arguments);
        error(tp.getMessage(), tp.getThrowable());
    }

    /**
     * Creates a sub-progress, allocating part of this progress bar to a sub task.
     *
     * @param max the sub-fraction of the progress that it will represent [0..1]
     * @return the sub-progress to be allocated to the sub task
     */
    default Progress createSubProgress(double max) {
        // max is an absolute end fraction of this progress, not a width. At 0.2,
        // createSubProgress(0.5) gives subRange 0.3. Start is captured here and does not follow
        // later parent changes.
        double start = getFraction();
        // A finished progress is returned itself, so the caller updates it directly.
        if (start == 1.0) {
            // Progress is already complete, nothing left to allocate
            return this;
        }

        final double subRange = max - start;
        // The small tolerance absorbs floating-point error. An out-of-range value only logs a
        // warning, and creation continues.
        if (subRange < -0.0001 || subRange > 1.0001) {
            warn("Progress subrange out of bounds: " + subRange);
        }

        return new ProgressImpl(this) {
            @Override
            public void setFraction(double subFraction) {
                // When max is at or before start, child updates are ignored and getFraction
                // reports 0.
                if (subRange > 0.0) {
                    // Clamping keeps the parent inside [start, max]. For example, sub 0.5 maps to
                    // 0.2 + 0.5 × 0.3 = 0.35.
                    subFraction = Math.min(1.0, Math.max(0.0, subFraction));
                    super.setFraction(start + subFraction * subRange);
                }
            }

            @Override
            public double getFraction() {
                // This reverses the mapping, so a parent fraction of 0.35 reads back as (0.35 −
                // 0.2) / 0.3 = 0.5, clamped to [0, 1].
                return Math.min(1.0, Math.max(0.0, subRange > 0.0 ? (super.getFraction() - start) / subRange : 0.0));
            }
        };
    }
}
