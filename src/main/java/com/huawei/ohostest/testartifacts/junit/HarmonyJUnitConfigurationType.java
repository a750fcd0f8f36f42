/*
 * Defines a JUnit configuration type with its own id and icon that creates
 * HarmonyJUnitConfiguration runs. Its display name is "JUnit". It adds its own factory, whose
 * template configurations build the module and its dependencies before running. getInstance
 * returns the instance the IDE has registered.
 */
package com.huawei.ohostest.testartifacts.junit;

import com.huawei.ohostest.utils.IconUtills;
import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.ConfigurationTypeUtil;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.execution.junit.JUnitConfigurationType;
import com.intellij.openapi.project.Project;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

/**
 * The JUnit configuration type of HarmonyOS projects, which takes the place of the IDE's own.
 */
public class HarmonyJUnitConfigurationType extends JUnitConfigurationType {
    private static final String ID = "HarmonyJUnit";

    /**
     * The factory receives this type as its owner. Each template it makes is a
     * HarmonyJUnitConfiguration with an empty name, so local JUnit runs get the module-build
     * behaviour of that class.
     */
    private final ConfigurationFactory myFactory = new ConfigurationFactory(this) {
        @NotNull
        @Override
        public RunConfiguration createTemplateConfiguration(@NotNull Project project) {
            return new HarmonyJUnitConfiguration("", project, this);
        }
    };

    public HarmonyJUnitConfigurationType() {
        // The id "HarmonyJUnit" keeps this type apart from others, even though its display name is
        // "JUnit".
        super(ID, "JUnit", "HarmonyOS JUnit test configuration");
        // The factory is added after super() returns, because the field initializer that creates
        // it runs only after the superclass constructor has finished.
        addFactory(myFactory);
    }

    @NotNull
    public static HarmonyJUnitConfigurationType getInstance() {
        return ConfigurationTypeUtil.findConfigurationType(HarmonyJUnitConfigurationType.class);
    }

    @Override
    public Icon getIcon() {
        // The icon is overridden so these configurations show the HarmonyOS JUnit icon.
        return IconUtills.HARMONYOS_JUNIT_SVG;
    }
}
