// Stand-in for the host IDE's API: only what this plug-in calls.
package com.android.tools.idea.gradle.dsl.api.dependencies;

import com.android.tools.idea.gradle.dsl.api.util.GradleDslModel;

import java.util.List;

public interface DependenciesModel extends GradleDslModel {
    List<DependencyModel> all();

    List<ArtifactDependencyModel> artifacts(String configurationName);

    void addArtifact(String configurationName, String compactNotation);

    void addArtifact(String configurationName, ArtifactDependencySpec dependency);
}
