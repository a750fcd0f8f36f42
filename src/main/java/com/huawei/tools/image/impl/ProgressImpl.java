/*
 * Sends progress calls on to a set of delegate Progress objects: text, fraction, cancel and log
 * calls go to every registered delegate, while the two queries read from the delegates. Delegates
 * can be added after construction, and null delegates are ignored.
 */
package com.huawei.tools.image.impl;

import com.huawei.tools.image.domain.Progress;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ProgressImpl implements Progress {
    /**
     * A concurrent key set lets delegates be added while another thread is forwarding calls; a
     * delegate added twice is kept once.
     */
    private final Set<Progress> wrapped = ConcurrentHashMap.newKeySet();

    public ProgressImpl(Progress progress) {
        if (progress != null) {
            this.wrapped.add(progress);
        }
    }

    public void addDelegate(Progress progress) {
        if (progress != null) {
            this.wrapped.add(progress);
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
        // Reads the fraction from whichever delegate the set iterator yields first; with no
        // delegates, next() throws NoSuchElementException.
        return wrapped.iterator().next().getFraction();
    }

    @Override
    public void cancel() {
        wrapped.forEach(Progress::cancel);
    }

    @Override
    public boolean isCancelled() {
        // Reports cancelled if any delegate is cancelled; returns false when no delegates are
        // registered.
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

    @Override
    public void warn(String msg, Throwable throwable) {
        wrapped.forEach(progress -> progress.warn(msg, throwable));
    }

    @Override
    public void error(String msg) {
        wrapped.forEach(progress -> progress.error(msg));
    }

    @Override
    public void error(String msg, Throwable throwable) {
        wrapped.forEach(progress -> progress.error(msg, throwable));
    }
}
