// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.project;

import com.intellij.openapi.module.Module;
import com.intellij.util.Function;

import java.util.EventListener;
import java.util.List;

public interface ModuleListener extends EventListener {
    default void moduleAdded(Project project, Module module) {
    }

    default void beforeModuleRemoved(Project project, Module module) {
    }

    default void moduleRemoved(Project project, Module module) {
    }

    default void modulesRenamed(Project project, List<Module> modules, Function<Module, String> oldNameProvider) {
    }
}
