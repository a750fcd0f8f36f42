// Stand-in for the host IDE's API: only what this plug-in calls.
package com.android.tools.idea.gradle.project.sync.setup.module.common;

import com.android.tools.idea.gradle.project.sync.ModuleSetupContext;
import com.android.tools.idea.gradle.project.sync.setup.module.ModuleSetupStep;

/** Runs its steps in order on a module. */
public abstract class BaseSetup<T extends ModuleSetupStep<U>, U> {
    private final T[] setupSteps;

    @SafeVarargs
    protected BaseSetup(T... setupSteps) {
        this.setupSteps = setupSteps;
    }

    public void setUpModule(ModuleSetupContext context, U gradleModel) {
        for (T step : setupSteps) {
            step.setUpModule(context, gradleModel);
        }
    }
}
