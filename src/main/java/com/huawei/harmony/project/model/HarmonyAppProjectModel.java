/*
 * Serializable, immutable record of an app project: its name, root directory and build directory.
 * create takes the build directory from a Gradle ExternalProject and ignores the rest of it.
 */
package com.huawei.harmony.project.model;

import com.google.common.annotations.VisibleForTesting;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.serialization.PropertyMapping;

import java.io.File;
import java.io.Serializable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.gradle.model.ExternalProject;

public class HarmonyAppProjectModel implements Serializable {
    /**
     * Java serialization rejects stored objects whose version number differs from this value.
     */
    private static final long serialVersionUID = 4L;
    @NotNull private static final Logger LOG = Logger.getInstance(HarmonyAppProjectModel.class);

    @NotNull private final String projectName;
    @NotNull private final File projectRootDir;
    @NotNull private final File projectBuildDir;

    public static HarmonyAppProjectModel create(String projectName, File projectRootDir, ExternalProject externalProject) {
        return new HarmonyAppProjectModel(projectName, projectRootDir, externalProject.getBuildDir());
    }

    /**
     * PropertyMapping names the constructor parameters in order, so IntelliJ's serializer can
     * rebuild the object through this private constructor.
     */
    @PropertyMapping({"projectName", "projectRootDir", "projectBuildDir"})
    @VisibleForTesting
    private HarmonyAppProjectModel(@NotNull String projectName, @NotNull File projectRootDir, @NotNull File projectBuildDir) {
        this.projectName = projectName;
        this.projectRootDir = projectRootDir;
        this.projectBuildDir = projectBuildDir;
    }

    @NotNull
    public String getProjectName() {
        return projectName;
    }

    @NotNull
    public File getProjectRootDir() {
        return projectRootDir;
    }

    @NotNull
    public File getProjectBuildDir() {
        return projectBuildDir;
    }
}
