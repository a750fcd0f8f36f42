// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.execution.configurations;

import com.intellij.execution.BeforeRunTask;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.UserDataHolderBase;

import org.jdom.Element;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

public abstract class RunConfigurationBase<T> extends UserDataHolderBase implements RunConfiguration {
    private final Project project;
    private final ConfigurationFactory factory;
    private String name;
    private List<BeforeRunTask<?>> beforeRunTasks = new ArrayList<>();

    protected RunConfigurationBase(Project project, ConfigurationFactory factory, String name) {
        this.project = project;
        this.factory = factory;
        this.name = name;
    }

    @Override
    public ConfigurationFactory getFactory() {
        return factory;
    }

    @Override
    public Project getProject() {
        return project;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public Icon getIcon() {
        return factory == null ? null : factory.getIcon();
    }

    @Override
    public List<BeforeRunTask<?>> getBeforeRunTasks() {
        return beforeRunTasks;
    }

    @Override
    public void setBeforeRunTasks(List<BeforeRunTask<?>> value) {
        beforeRunTasks = new ArrayList<>(value);
    }

    /**
     * Only the name attribute is read here, and writeExternal writes only that attribute. The
     * IDE's class also stores the configuration's options and other settings, so state a subclass
     * adds survives only if the subclass overrides both methods.
     */
    @Override
    public void readExternal(Element element) {
        String value = element.getAttributeValue("name");
        if (value != null) {
            name = value;
        }
    }

    @Override
    public void writeExternal(Element element) {
        if (name != null) {
            element.setAttribute("name", name);
        }
    }

    @Override
    public RunConfiguration clone() {
        try {
            RunConfigurationBase<?> copy = (RunConfigurationBase<?>) super.clone();
            copy.beforeRunTasks = new ArrayList<>(beforeRunTasks);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String toString() {
        return getType() == null ? String.valueOf(name) : getType().getDisplayName() + ": " + name;
    }
}
