/*
 * Hands out Gradle build models for a project folder, parsing each build.gradle as a
 * HarmonyOS-aware build file and caching the model by the file's path. Every module lookup,
 * whether by module, by folder or by virtual file, ends in getBuildModel, so one file gives the
 * same model instance until resetState or reparse clears the cache. applyChanges writes every
 * cached model, and getAllIncludedBuildModels collects the root model plus one model for each
 * module path listed in settings.gradle.
 */
package com.huawei.gradle.dsl;

import com.android.tools.idea.gradle.dsl.api.GradleBuildModel;
import com.android.tools.idea.gradle.dsl.api.GradleSettingsModel;
import com.android.tools.idea.gradle.dsl.api.ProjectBuildModel;
import com.android.tools.idea.gradle.dsl.model.GradleBuildModelImpl;
import com.android.tools.idea.gradle.dsl.model.GradleSettingsModelImpl;
import com.android.tools.idea.gradle.dsl.parser.BuildModelContext;
import com.huawei.gradle.dsl.parser.files.OhosGradleBuildFile;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The build models of a HarmonyOS project: its build files are read with the "ohos" block known. Each file's model
 * is made once, so changes made through it are seen by later calls.
 */
public final class OhosProjectBuildModelImpl implements ProjectBuildModel {
    private static final String BUILD_FILE = "build.gradle";
    private static final String SETTINGS_FILE = "settings.gradle";

    @NotNull
    private final Project myProject;
    @NotNull
    private final File myRoot;
    /**
     * One context is made for each instance and shared by every file that instance parses.
     */
    private final BuildModelContext myContext;
    /**
     * Keyed by VirtualFile path. The map keeps insertion order, so applyChanges writes the files
     * in the order they were first requested.
     */
    private final Map<String, GradleBuildModel> myModels = new LinkedHashMap<>();

    private OhosProjectBuildModelImpl(@NotNull Project project, @NotNull File root) {
        myProject = project;
        myRoot = root;
        myContext = BuildModelContext.create(project);
    }

    /**
     * Returns the build models of the project folder.
     */
    @NotNull
    public static ProjectBuildModel get(@NotNull Project project) {
        return new OhosProjectBuildModelImpl(project, new File(project.getBasePath()));
    }

    /**
     * Returns the build models of the build rooted at the given folder.
     */
    @NotNull
    public static ProjectBuildModel get(@NotNull Project project, @NotNull String compositeRoot) {
        return new OhosProjectBuildModelImpl(project, new File(compositeRoot));
    }

    @Nullable
    private synchronized GradleBuildModel getBuildModel(@Nullable VirtualFile buildFile, @NotNull String name) {
        if (buildFile == null) {
            return null;
        }
        return myModels.computeIfAbsent(buildFile.getPath(), path -> {
            OhosGradleBuildFile dslFile = new OhosGradleBuildFile(buildFile, myProject, name, myContext);
            // Parsing happens only when a path is first requested; later calls for that path reuse
            // the parsed tree along with any edits not yet applied.
            dslFile.parse();
            return new GradleBuildModelImpl(dslFile);
        });
    }

    @Nullable
    private static VirtualFile findBuildFile(@NotNull File folder) {
        return LocalFileSystem.getInstance().findFileByIoFile(new File(folder, BUILD_FILE));
    }

    @Nullable
    @Override
    public GradleBuildModel getProjectBuildModel() {
        return getBuildModel(findBuildFile(myRoot), myProject.getName());
    }

    @Nullable
    @Override
    public GradleBuildModel getModuleBuildModel(@NotNull Module module) {
        // The build file is looked up in the folder that holds the module file.
        File moduleFolder = new File(module.getModuleFilePath()).getParentFile();
        return getBuildModel(findBuildFile(moduleFolder), module.getName());
    }

    @Nullable
    @Override
    public GradleBuildModel getModuleBuildModel(@NotNull File modulePath) {
        return getBuildModel(findBuildFile(modulePath), modulePath.getName());
    }

    @Override
    public GradleBuildModel getModuleBuildModel(@NotNull VirtualFile file) {
        // A folder is searched for build.gradle and gives null if it has none; any other file is
        // taken as the build file itself and named after its parent folder.
        VirtualFile buildFile = file.isDirectory() ? file.findChild(BUILD_FILE) : file;
        VirtualFile folder = file.isDirectory() ? file : file.getParent();
        return getBuildModel(buildFile, folder == null ? file.getName() : folder.getName());
    }

    @Nullable
    @Override
    public GradleSettingsModel getProjectSettingsModel() {
        VirtualFile settingsFile = LocalFileSystem.getInstance().findFileByIoFile(new File(myRoot, SETTINGS_FILE));
        // Not cached: each call builds a new settings model from the file on disk.
        return settingsFile == null ? null : new GradleSettingsModelImpl(settingsFile, myProject);
    }

    @Override
    public synchronized void applyChanges() {
        myModels.values().forEach(GradleBuildModel::applyChanges);
    }

    @Override
    public synchronized void resetState() {
        myModels.clear();
    }

    @Override
    public void reparse() {
        // Clearing the cache is enough, because the next lookup parses each file again.
        resetState();
    }

    /**
     * Returns the project's build model and those of the modules in the settings file.
     */
    @NotNull
    @Override
    public List<GradleBuildModel> getAllIncludedBuildModels() {
        List<GradleBuildModel> models = new ArrayList<>();
        GradleBuildModel projectModel = getProjectBuildModel();
        if (projectModel != null) {
            models.add(projectModel);
        }
        GradleSettingsModel settings = getProjectSettingsModel();
        if (settings != null) {
            for (String modulePath : settings.modulePaths()) {
                // A Gradle path such as ":feature:login" becomes "/feature/login", which File
                // joins to the root as root/feature/login. Modules without a build file are
                // skipped.
                GradleBuildModel moduleModel = getModuleBuildModel(new File(myRoot, modulePath.replace(':', '/')));
                if (moduleModel != null) {
                    models.add(moduleModel);
                }
            }
        }
        return models;
    }
}
