// Stand-in for the host IDE's API: only what this plug-in calls.
package com.android.tools.idea.gradle.dsl.api;

import com.android.tools.idea.gradle.dsl.api.android.AndroidModel;
import com.android.tools.idea.gradle.dsl.api.configurations.ConfigurationsModel;
import com.android.tools.idea.gradle.dsl.api.dependencies.DependenciesModel;
import com.android.tools.idea.gradle.dsl.api.ext.ExtModel;
import com.android.tools.idea.gradle.dsl.api.java.JavaModel;
import com.android.tools.idea.gradle.dsl.api.repositories.RepositoriesModel;
import com.android.tools.idea.gradle.dsl.api.values.GradleNotNullValue;

import java.util.List;
import java.util.Set;

public interface GradleBuildModel extends GradleFileModel {
    @Deprecated
    List<GradleNotNullValue<String>> appliedPlugins();

    List<PluginModel> plugins();

    PluginModel applyPlugin(String plugin);

    void removePlugin(String plugin);

    AndroidModel android();

    BuildScriptModel buildscript();

    ConfigurationsModel configurations();

    DependenciesModel dependencies();

    ExtModel ext();

    JavaModel java();

    RepositoriesModel repositories();

    Set<GradleFileModel> getInvolvedFiles();

    void removeRepositoriesBlocks();
}
