/*
 * Fans every Progress call out to a set of delegates, so one update reaches several sinks.
 * Delegates come from the constructor or addDelegate; nulls are ignored and duplicates collapse by
 * equals. Setters, cancel and log calls go to each delegate. isCancelled is true if any delegate
 * is cancelled, while getFraction reads a single delegate.
 */
package com.huawei.deveco.sdkmanager.core.impl;

import com.huawei.deveco.sdkmanager.core.domain.Progress;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ProgressImpl implements Progress {
    /**
     * A ConcurrentHashMap key set lets addDelegate run during a forEach without
     * ConcurrentModificationException; its iteration order is unspecified.
     */
    private final Set<Progress> wrapped = ConcurrentHashMap.newKeySet();

    public ProgressImpl(Progress progress) {
        if (progress != null) {
            wrapped.add(progress);
        }
    }

    public void addDelegate(Progress progress) {
        if (progress != null) {
            wrapped.add(progress);
        }
    }

    @Override
    public void setText(String text) {
        wrapped.forEach(progress -> progress.setText(text));
    }

    @Override
    public void setSubText(String text) {
        wrapped.forEach(progress -> progress.setSubText(text));
    }

    @Override
    public void setFraction(double fraction) {
        wrapped.forEach(progress -> progress.setFraction(fraction));
    }

    @Override
    public double getFraction() {
        // Reads whichever delegate the set yields first. With no delegate, as after new
        // ProgressImpl(null), next() throws NoSuchElementException.
        return wrapped.iterator().next().getFraction();
    }

    @Override
    public void cancel() {
        wrapped.forEach(Progress::cancel);
    }

    @Override
    public boolean isCancelled() {
        // True as soon as one delegate reports cancellation, which is the state checkCancelled
        // acts on.
        return wrapped.stream().anyMatch(Progress::isCancelled);
    }

    @Override
    public void debug(String msg) {
        wrapped.forEach(progress -> progress.debug(msg));
    }

    @Override
    public void info(String msg) {
        wrapped.forEach(progress -> progress.info(msg));
    }

    @Override
    public void warn(String msg) {
        wrapped.forEach(progress -> progress.warn(msg));
    }

    /**
     * Overridden so each delegate receives the message and throwable together, rather than two
     * separate warn calls from the default method.
     */
    @Override
    public void warn(String msg, Throwable throwable) {
        wrapped.forEach(progress -> progress.warn(msg, throwable));
    }

    @Override
    public void error(String msg) {
        wrapped.forEach(progress -> progress.error(msg));
    }

    /**
     * Passes the throwable through to each delegate, for the same reason as the two-argument warn.
     */
    @Override
    public void error(String msg, Throwable throwable) {
        wrapped.forEach(progress -> progress.error(msg, throwable));
    }
}
