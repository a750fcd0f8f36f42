// Stand-in for the host IDE's API: only what this plug-in calls.
package com.android.tools.idea.gradle.run;

public class PostBuildModel {
    private final OutputBuildAction.PostBuildProjectModels models;

    public PostBuildModel(OutputBuildAction.PostBuildProjectModels models) {
        this.models = models;
    }
}
