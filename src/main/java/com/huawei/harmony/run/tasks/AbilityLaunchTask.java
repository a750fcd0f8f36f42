package com.huawei.harmony.run.tasks;

import com.android.ddmlib.IDevice;
import com.android.tools.idea.run.ConsolePrinter;

import org.jetbrains.annotations.NotNull;

/**
 * Launch task that starts an ability of the app; subclasses name the ability and build the start command.
 */
public abstract class AbilityLaunchTask implements LaunchTask {
    @NotNull
    @Override
    public String getDescription() {
        return "Launching ability";
    }

    @Override
    public int getDuration() {
        return 2;
    }

    protected abstract String getQualifiedAbilityName(@NotNull IDevice device, @NotNull ConsolePrinter printer);
}
