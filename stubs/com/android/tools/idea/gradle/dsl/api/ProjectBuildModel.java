// Stand-in for the host IDE's API: only what this plug-in calls.
package com.android.tools.idea.gradle.dsl.api;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.File;
import java.util.List;

public interface ProjectBuildModel {
    GradleBuildModel getProjectBuildModel();

    GradleBuildModel getModuleBuildModel(Module module);

    GradleBuildModel getModuleBuildModel(File modulePath);

    GradleBuildModel getModuleBuildModel(VirtualFile file);

    GradleSettingsModel getProjectSettingsModel();

    void applyChanges();

    void resetState();

    void reparse();

    List<GradleBuildModel> getAllIncludedBuildModels();
}
