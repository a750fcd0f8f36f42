/*
 * Defines a progress sink that takes a status text, a fraction and log messages, and that can be
 * cancelled. Implementors supply the single-string log methods. The default overloads format
 * SLF4J-style "{}" placeholders and forward the result, plus any throwable's localized message, to
 * those methods. checkCancelled turns a cancelled state into a checked ProgressCancelException so
 * callers can unwind. createSubProgress maps a child's 0..1 fraction onto a slice of this progress
 * through a ProgressImpl wrapper.
 */
package com.huawei.deveco.sdkmanager.core.domain;

import com.huawei.deveco.sdkmanager.core.impl.ProgressImpl;

import java.util.Optional;

import org.slf4j.helpers.FormattingTuple;
import org.slf4j.helpers.MessageFormatter;

public interface Progress {
    void setText(String text);
    void setSubText(String subText);
    void setFraction(double fraction);

    double getFraction();

    void cancel();
    default void checkCancelled() throws ProgressCancelException {
        if (isCancelled()) {
            throw new ProgressCancelException("Progress has been cancelled");
        }
    }

    boolean isCancelled();

    void debug(String msg);
    /**
     * The throwable is reduced to its localized message, so no stack trace is forwarded; a null
     * throwable adds nothing.
     */
    default void debug(String msg, Throwable throwable) {
        debug(msg);
        if (throwable != null) {
            debug(throwable.getLocalizedMessage());
        }
    }
    /**
     * MessageFormatter fills each {} with the next argument. When the last argument is an unused
     * Throwable, it is returned separately and passed to the two-argument overload.
     */
    default void debug(String format, Object... arguments) {
        FormattingTuple tp = MessageFormatter.arrayFormat(format, arguments);
        debug(tp.getMessage(), tp.getThrowable());
    }

    void info(String msg);
    default void info(String msg, Throwable throwable) {
        info(msg);
        Optional.ofNullable(throwable).ifPresent(t -> info(throwable.getLocalizedMessage()));
    }
    default void info(String format, Object... arguments) {
        FormattingTuple tp = MessageFormatter.arrayFormat(format, arguments);
        info(tp.getMessage(), tp.getThrowable());
    }

    void warn(String msg);
    default void warn(String msg, Throwable throwable) {
        warn(msg);
        Optional.ofNullable(throwable).ifPresent(t -> warn(throwable.getLocalizedMessage()));
    }
    default void warn(String format, Object... arguments) {
        FormattingTuple tp = MessageFormatter.arrayFormat(format, arguments);
        warn(tp.getMessage(), tp.getThrowable());
    }

    void error(String msg);
    default void error(String msg, Throwable throwable) {
        error(msg);
        Optional.ofNullable(throwable).ifPresent(t -> error(throwable.getLocalizedMessage()));
    }
    default void error(String format, Object... arguments) {
        FormattingTuple tp = MessageFormatter.arrayFormat(format, arguments);
        error(tp.getMessage(), tp.getThrowable());
    }

    /**
     * creates a subprogress
     *
     * @param max the maximum fraction the subprogress will reach. The subrange is max minus the current
     *            progress fraction.
     * @return this progress if it is already complete, otherwise a new subprogress
     */
    default Progress createSubProgress(double max) {
        // start is the parent's current fraction. A finished parent is returned unchanged, so
        // later updates go straight to it.
        double start = getFraction();
        if (start == 1) {
            return this;
        }
        final double subRange = max - start;
        // A tolerance of 0.0001 absorbs floating-point error. Outside it, only a warning is logged
        // and the subprogress is still created.
        if (subRange < -0.0001 || subRange > 1.0001) {
            warn("Progress subrange out of bounds: " + subRange);
        }
        return new ProgressImpl(this) {
            @Override
            public void setFraction(double subFraction) {
                // When the range is zero or negative, updates are dropped. Otherwise the child
                // value is clamped to 0..1 and scaled: with start 0.2, max 0.6 and child 0.5, the
                // parent is set to 0.2 + 0.5 * 0.4 = 0.4.
                if (subRange > 0) {
                    subFraction = Math.min(1, Math.max(0, subFraction));
                    super.setFraction(start + (subFraction * subRange));
                }
            }

            @Override
            public double getFraction() {
                // Inverts that mapping: a parent at 0.4 with start 0.2 and range 0.4 reads as 0.5.
                // The result is clamped to 0..1 and is 0 when the range is not positive.
                return Math.min(1, Math.max(0, subRange > 0 ? (super.getFraction() - start) / subRange : 0));
            }
        };
    }
}
