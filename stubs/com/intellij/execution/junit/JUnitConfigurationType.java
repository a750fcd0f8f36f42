// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.execution.junit;

import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.ConfigurationTypeBase;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.openapi.project.Project;

import javax.swing.Icon;

public class JUnitConfigurationType extends ConfigurationTypeBase {
    public JUnitConfigurationType() {
        this("JUnit", "JUnit", "JUnit test configuration");
        addFactory(new ConfigurationFactory(this) {
            @Override
            public RunConfiguration createTemplateConfiguration(Project project) {
                return new JUnitConfiguration("", project, this);
            }
        });
    }

    protected JUnitConfigurationType(String id, String displayName, String description) {
        // No icon is given, unlike the IDE's JUnit type, which shows its own icon.
        super(id, displayName, description, (Icon) null);
    }
}
