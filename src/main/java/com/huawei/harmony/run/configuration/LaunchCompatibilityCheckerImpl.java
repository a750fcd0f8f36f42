/*
 * A device compatibility checker that accepts every device: validate returns YES with no reason
 * for any device passed in.
 */
package com.huawei.harmony.run.configuration;

import com.android.tools.idea.run.AndroidDevice;
import com.android.tools.idea.run.LaunchCompatibility;
import com.android.tools.idea.run.LaunchCompatibilityChecker;
import com.intellij.util.ThreeState;

import org.jetbrains.annotations.NotNull;

public class LaunchCompatibilityCheckerImpl implements LaunchCompatibilityChecker {
    @NotNull
    @Override
    public LaunchCompatibility validate(@NotNull final AndroidDevice androidDevice) {
        return new LaunchCompatibility(ThreeState.YES, null);
    }
}
