/*
 * Defines the cross-device run configuration type with its ID, display name, description and icon,
 * and registers its single factory.
 */
package com.huawei.harmony.run.configuration;

import com.huawei.harmony.utils.ResourceUtils;
import com.intellij.execution.configurations.ConfigurationTypeBase;
import com.intellij.execution.configurations.ConfigurationTypeUtil;
import com.intellij.openapi.util.NotNullLazyValue;

import org.jetbrains.annotations.NotNull;

/**
 * Configuration type.
 *
 */
public class HarmonyCrossRunConfigurationType extends ConfigurationTypeBase {
    public HarmonyCrossRunConfigurationType() {
        // The icon from ResourceUtils is resolved lazily, on first request rather than at
        // construction.
        super("OhosCrossDeviceDebugTask", "HarmonyOS Cross-Device", "HarmonyOS Cross-Device run/debug configuration", NotNullLazyValue.createValue(() -> {
            return ResourceUtils.CROSS_DEVICE;
        }));
        this.addFactory(new HarmonyCrossRunConfigurationFactory(this));
    }

    @NotNull
    public static HarmonyCrossRunConfigurationType getInstance() {
        // Looks up the instance the platform registered instead of constructing a new one.
        return ConfigurationTypeUtil.findConfigurationType(HarmonyCrossRunConfigurationType.class);
    }
}
