// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.compiler;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;

import java.util.LinkedHashSet;
import java.util.Set;

public class CompilerManager {
    private static final CompilerManager INSTANCE = new CompilerManager();

    public static CompilerManager getInstance(Project project) {
        return INSTANCE;
    }

    /** The modules, with those they depend on when asked. */
    public CompileScope createModulesCompileScope(Module[] modules, boolean includeDependentModules,
            boolean includeRuntimeDependencies) {
        Set<Module> affected = new LinkedHashSet<>();
        for (Module module : modules) {
            if (includeDependentModules) {
                ModuleUtilCore.collectModulesDependsOn(module, affected);
            } else {
                affected.add(module);
            }
        }
        return new CompileScope(affected.toArray(new Module[0]));
    }
}
