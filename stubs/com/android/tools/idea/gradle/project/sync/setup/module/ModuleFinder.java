// Stand-in for the host IDE's API: only what this plug-in calls.
package com.android.tools.idea.gradle.project.sync.setup.module;

import com.android.tools.idea.gradle.project.facet.gradle.GradleFacet;
import com.intellij.openapi.module.Module;

/** Finds the modules of an import by their Gradle path, such as ":entry". */
public class ModuleFinder {
    private final Module[] modules;

    public ModuleFinder(Module[] modules) {
        this.modules = modules;
    }

    public Module findModuleByGradlePath(String gradlePath) {
        for (Module module : modules) {
            GradleFacet facet = GradleFacet.getInstance(module);
            String path = facet != null && facet.getConfiguration().GRADLE_PROJECT_PATH != null
                    ? facet.getConfiguration().GRADLE_PROJECT_PATH : ":" + module.getName();
            if (path.equals(gradlePath)) {
                return module;
            }
        }
        return null;
    }
}
