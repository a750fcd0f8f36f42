package com.huawei.ohostest.testartifacts.junit;

import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.junit.JUnitConfigurationProducer;

import org.jetbrains.annotations.NotNull;

/**
 * Makes HarmonyOS JUnit configurations from a test class in the context.
 */
public class HarmonyJUnitConfigurationProducer extends JUnitConfigurationProducer {
    @NotNull
    @Override
    public ConfigurationFactory getConfigurationFactory() {
        return HarmonyJUnitConfigurationType.getInstance().getConfigurationFactories()[0];
    }
}
