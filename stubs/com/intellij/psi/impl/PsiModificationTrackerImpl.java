// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi.impl;

import com.intellij.psi.util.PsiModificationTracker;

import java.util.concurrent.atomic.AtomicLong;

/** The PSI change counter of a project. */
public class PsiModificationTrackerImpl implements PsiModificationTracker {
    private final AtomicLong count = new AtomicLong();

    @Override
    public long getModificationCount() {
        return count.get();
    }

    public void incCounter() {
        count.incrementAndGet();
    }
}
