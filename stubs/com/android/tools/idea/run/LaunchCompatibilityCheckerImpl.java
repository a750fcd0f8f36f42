// Stand-in for the host IDE's API: only what this plug-in calls.
package com.android.tools.idea.run;

import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.util.ThreeState;

import org.jetbrains.android.facet.AndroidFacet;

/** Takes every device. */
public class LaunchCompatibilityCheckerImpl implements LaunchCompatibilityChecker {
    public static LaunchCompatibilityChecker create(AndroidFacet facet, ExecutionEnvironment env,
            RunConfiguration configuration) {
        return new LaunchCompatibilityCheckerImpl();
    }

    @Override
    public LaunchCompatibility validate(AndroidDevice device) {
        return new LaunchCompatibility(ThreeState.YES, null);
    }
}
