// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.refactoring.rename;

import com.intellij.psi.PsiReference;
import com.intellij.usageView.UsageInfo;

/** Renames the usages a rename found. */
public final class RenameUtil {
    private RenameUtil() {
    }

    /** Renames the usage's reference; a usage without a reference is left as it is. */
    public static void rename(UsageInfo usage, String newName) {
        PsiReference reference = usage.getReference();
        if (reference != null) {
            reference.handleElementRename(newName);
        }
    }
}
