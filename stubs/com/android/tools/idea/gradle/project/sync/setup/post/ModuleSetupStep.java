// Stand-in for the host IDE's API: only what this plug-in calls.
package com.android.tools.idea.gradle.project.sync.setup.post;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.progress.ProgressIndicator;

/** A step run on each module after a sync. */
public abstract class ModuleSetupStep {
    public static final ExtensionPointName<ModuleSetupStep> EXTENSION_POINT_NAME =
            ExtensionPointName.create("com.android.gradle.sync.postSyncModuleSetupStep");

    public abstract void setUpModule(Module module, ProgressIndicator indicator);
}
