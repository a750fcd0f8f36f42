// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.execution.configurations;

import com.intellij.openapi.util.NotNullLazyValue;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

public class ConfigurationTypeBase implements ConfigurationType {
    private final String id;
    private final String displayName;
    private final String description;
    private final NotNullLazyValue<Icon> icon;
    private final List<ConfigurationFactory> factories = new ArrayList<>();

    protected ConfigurationTypeBase(String id, String displayName, String description, NotNullLazyValue<Icon> icon) {
        this.id = id;
        this.displayName = displayName;
        this.description = description;
        this.icon = icon;
    }

    protected ConfigurationTypeBase(String id, String displayName, String description, Icon icon) {
        this(id, displayName, description, icon == null ? null : NotNullLazyValue.createValue(() -> icon));
    }

    protected void addFactory(ConfigurationFactory factory) {
        factories.add(factory);
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    @Override
    public String getConfigurationTypeDescription() {
        return description;
    }

    @Override
    public Icon getIcon() {
        return icon == null ? null : icon.getValue();
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public ConfigurationFactory[] getConfigurationFactories() {
        return factories.toArray(new ConfigurationFactory[0]);
    }
}
