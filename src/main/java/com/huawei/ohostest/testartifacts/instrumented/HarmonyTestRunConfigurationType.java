/*
 * Registers the "OhosTest" run configuration type for instrumented tests on a device. As a
 * SimpleConfigurationType it acts as its own factory, so each new configuration comes from
 * createTemplateConfiguration as a HarmonyTestRunConfiguration bound to this type.
 */
package com.huawei.ohostest.testartifacts.instrumented;

import com.huawei.ohostest.utils.IconUtills;
import com.intellij.execution.configurations.ConfigurationTypeUtil;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.execution.configurations.SimpleConfigurationType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.NotNullLazyValue;

import org.jetbrains.annotations.NotNull;

/**
 * The "OhosTest" run configuration type: instrumented tests run on a device. It is its own factory.
 */
public class HarmonyTestRunConfigurationType extends SimpleConfigurationType {
    /**
     * The id is also used as the display name. Saved configurations refer to their type by this
     * id, so changing it would detach them.
     */
    private static final String ID = "OhosTest";

    public HarmonyTestRunConfigurationType() {
        // The icon is wrapped in a lazy value and is produced only when it is first requested.
        super(ID, "OhosTest", "HarmonyOS instrumented test run configuration",
                NotNullLazyValue.createValue(() -> IconUtills.HARMONYOS_UNIT_TEST_SVG));
    }

    @NotNull
    public static HarmonyTestRunConfigurationType getInstance() {
        // This finds the instance the IDE has registered, so the type must be registered as an
        // extension for the lookup to succeed.
        return ConfigurationTypeUtil.findConfigurationType(HarmonyTestRunConfigurationType.class);
    }

    @NotNull
    @Override
    public RunConfiguration createTemplateConfiguration(@NotNull Project project) {
        return new HarmonyTestRunConfiguration(project, this);
    }
}
