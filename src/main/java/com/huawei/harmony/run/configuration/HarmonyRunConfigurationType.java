/*
 * Registers the "HarmonyOS App" run/debug configuration type under the ID OhosDebugTask, with a
 * lazily loaded icon and one factory that creates HarmonyRunConfiguration instances.
 */
package com.huawei.harmony.run.configuration;

import com.huawei.harmony.utils.ResourceUtils;
import com.intellij.execution.configurations.ConfigurationTypeBase;
import com.intellij.execution.configurations.ConfigurationTypeUtil;
import com.intellij.openapi.util.NotNullLazyValue;

import org.jetbrains.annotations.NotNull;

public class HarmonyRunConfigurationType
        extends ConfigurationTypeBase {
    /**
     * Identifier under which the IDE stores and finds configurations of this type.
     */
    private static final String ID = "OhosDebugTask";

    public HarmonyRunConfigurationType() {
        super(ID, "HarmonyOS App", "HarmonyOS App run/debug configuration",
                NotNullLazyValue.createValue(() -> ResourceUtils.SINGLE_DEVICE));
        addFactory(new HarmonyRunConfigurationFactory(this));
    }

    /**
     * Looks up the instance the platform registered rather than building a new one, so all callers
     * share it.
     */
    @NotNull
    public static HarmonyRunConfigurationType getInstance() {
        final HarmonyRunConfigurationType configurationType =
                ConfigurationTypeUtil.findConfigurationType(HarmonyRunConfigurationType.class);
        return configurationType;
    }
}
