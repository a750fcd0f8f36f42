// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.refactoring.ui;

import com.intellij.usageView.UsageViewDescriptor;

/** A usage-view descriptor with the usual texts for references. */
public abstract class UsageViewDescriptorAdapter implements UsageViewDescriptor {
    @Override
    public String getCodeReferencesText(int usagesCount, int filesCount) {
        return "References to be changed (" + usagesCount + " in " + filesCount + " files)";
    }
}
