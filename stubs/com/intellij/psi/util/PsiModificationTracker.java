// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi.util;

import com.intellij.openapi.util.ModificationTracker;

/** Counts the PSI changes of a project. */
public interface PsiModificationTracker extends ModificationTracker {
    Object MODIFICATION_COUNT = new Object();
    Object NEVER_CHANGED = ModificationTracker.NEVER_CHANGED;
}
