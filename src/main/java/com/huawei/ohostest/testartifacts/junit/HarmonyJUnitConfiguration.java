package com.huawei.ohostest.testartifacts.junit;

import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.junit.JUnitConfiguration;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ModuleRootManager;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * A local JUnit run in a HarmonyOS module: the module and the modules it depends on are built first.
 */
public class HarmonyJUnitConfiguration extends JUnitConfiguration {
    public HarmonyJUnitConfiguration(String name, Project project, ConfigurationFactory factory) {
        super(name, project, factory);
    }

    /**
     * Returns the configuration's module followed by the modules it depends on.
     */
    @NotNull
    @Override
    public Module[] getModulesToCompile() {
        Set<Module> modules = new LinkedHashSet<>();
        for (Module module : getModules()) {
            modules.add(module);
            modules.addAll(Arrays.asList(ModuleRootManager.getInstance(module).getDependencies()));
        }
        return modules.toArray(new Module[0]);
    }
}
