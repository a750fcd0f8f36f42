// Stand-in for the host IDE's API: only what this plug-in calls.
package com.android.tools.idea.gradle.project.sync.setup.module;

import com.android.tools.idea.gradle.project.sync.ModuleSetupContext;

/** One step of setting a module up from its imported model. */
public abstract class ModuleSetupStep<T> {
    public final void setUpModule(ModuleSetupContext context, T gradleModel) {
        doSetUpModule(context, gradleModel);
    }

    protected abstract void doSetUpModule(ModuleSetupContext context, T gradleModel);

    /** Whether the step runs again when the selected build variant changes. */
    public boolean invokeOnBuildVariantChange() {
        return false;
    }
}
