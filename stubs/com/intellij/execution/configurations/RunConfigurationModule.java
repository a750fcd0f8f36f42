// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.execution.configurations;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;

public class RunConfigurationModule {
    private final Project project;
    private Module module;

    public RunConfigurationModule(Project project) {
        this.project = project;
    }

    public Project getProject() {
        return project;
    }

    public Module getModule() {
        return module;
    }

    public void setModule(Module module) {
        this.module = module;
    }

    public String getModuleName() {
        return module == null ? "" : module.getName();
    }

    /**
     * Checks only that a module is set, unlike the IDE's class, which also warns when the module
     * has no SDK.
     */
    public void checkForWarning() throws RuntimeConfigurationException {
        if (module == null) {
            throw new RuntimeConfigurationException("Module not specified");
        }
    }
}
