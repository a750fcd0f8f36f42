// Stand-in for the host IDE's API: only what this plug-in calls.
package com.android.tools.idea.gradle.dsl.api.dependencies;

import com.android.tools.idea.gradle.dsl.api.ext.ResolvedPropertyModel;

public interface ArtifactDependencyModel extends DependencyModel {
    ResolvedPropertyModel group();

    ResolvedPropertyModel name();

    ResolvedPropertyModel version();
}
