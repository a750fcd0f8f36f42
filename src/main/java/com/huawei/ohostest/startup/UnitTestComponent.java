/*
 * When the component initializes, it removes every JUnit run configuration producer and JUnit
 * configuration type from their extension points, except Harmony ones. Producers are filtered
 * first, then configuration types, each with the same instanceof test.
 */
package com.huawei.ohostest.startup;

import com.huawei.ohostest.testartifacts.junit.HarmonyJUnitConfigurationProducer;
import com.huawei.ohostest.testartifacts.junit.HarmonyJUnitConfigurationType;
import com.intellij.execution.actions.RunConfigurationProducer;
import com.intellij.execution.configurations.ConfigurationType;
import com.intellij.execution.junit.JUnitConfigurationProducer;
import com.intellij.execution.junit.JUnitConfigurationType;
import com.intellij.openapi.components.BaseComponent;
import com.intellij.openapi.extensions.ExtensionPoint;

public final class UnitTestComponent implements BaseComponent {
    @Override
    public void initComponent() {
        disableIdeaJUnitConfigurations();
    }

    private static void disableIdeaJUnitConfigurations() {
        ExtensionPoint<RunConfigurationProducer> configurationProducerExtensionPoint = RunConfigurationProducer.EP_NAME.getPoint();
        for (RunConfigurationProducer runConfigurationProducer : configurationProducerExtensionPoint.getExtensions()) {
            // The Harmony exclusion keeps the Harmony producer registered even if it also passes
            // the JUnit check.
            if (runConfigurationProducer instanceof JUnitConfigurationProducer && !(runConfigurationProducer instanceof HarmonyJUnitConfigurationProducer)) {
                // getExtensions returned an array, so unregistering during the loop leaves the
                // iteration intact; removal is by class, not instance.
                configurationProducerExtensionPoint.unregisterExtension(runConfigurationProducer.getClass());
            }
        }
        // Types get the same filter, dropping stock JUnit types while Harmony ones stay.
        ExtensionPoint<ConfigurationType> configurationTypeExtensionPoint = ConfigurationType.CONFIGURATION_TYPE_EP.getPoint();
        for (ConfigurationType configurationType : configurationTypeExtensionPoint.getExtensions()) {
            if (configurationType instanceof JUnitConfigurationType && !(configurationType instanceof HarmonyJUnitConfigurationType)) {
                configurationTypeExtensionPoint.unregisterExtension(configurationType.getClass());
            }
        }
    }
}
