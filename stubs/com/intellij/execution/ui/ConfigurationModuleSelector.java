// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.execution.ui;

import com.intellij.application.options.ModulesComboBox;
import com.intellij.execution.configurations.ModuleBasedConfiguration;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;

/** Ties a module combo box to a configuration's module. */
public class ConfigurationModuleSelector {
    private final Project project;
    private final ModulesComboBox modulesComboBox;

    public ConfigurationModuleSelector(Project project, ModulesComboBox modulesComboBox) {
        this.project = project;
        this.modulesComboBox = modulesComboBox;
    }

    public Project getProject() {
        return project;
    }

    public Module getModule() {
        return modulesComboBox.getSelectedModule();
    }

    public void reset(ModuleBasedConfiguration<?, ?> configuration) {
        modulesComboBox.setSelectedModule(configuration.getConfigurationModule().getModule());
    }

    /** Whether a module is offered in the combo box. */
    public boolean isModuleAccepted(Module module) {
        return module != null;
    }

    /** Offers the project's accepted modules, the first one selected. */
    public void reset() {
        java.util.List<Module> modules = new java.util.ArrayList<>();
        for (Module module : com.intellij.openapi.module.ModuleManager.getInstance(project).getModules()) {
            if (isModuleAccepted(module)) {
                modules.add(module);
            }
        }
        modulesComboBox.setModules(modules);
        modulesComboBox.setSelectedModule(modules.isEmpty() ? null : modules.get(0));
    }

    public void applyTo(ModuleBasedConfiguration<?, ?> configuration) {
        configuration.setModule(getModule());
    }
}
