// Stand-in for the host IDE's API: only what this plug-in calls.
package com.android.tools.idea.gradle.run;

import java.util.Collection;

/** Which modules' build output models to fetch after a build. */
public class OutputBuildAction {
    private final Collection<String> gradlePaths;

    public OutputBuildAction(Collection<String> moduleGradlePaths) {
        this.gradlePaths = moduleGradlePaths;
    }

    public Collection<String> getGradlePaths() {
        return gradlePaths;
    }

    public static class PostBuildProjectModels {
    }
}
