// Stand-in for the host IDE's API: only what this plug-in calls.
package com.android.tools.idea.gradle.run;

import com.intellij.openapi.module.Module;

import java.util.ArrayList;
import java.util.List;

public class OutputBuildActionUtil {
    public static OutputBuildAction create(List<Module> modules) {
        List<String> paths = new ArrayList<>();
        for (Module module : modules) {
            paths.add(":" + module.getName());
        }
        return new OutputBuildAction(paths);
    }
}
