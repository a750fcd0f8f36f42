/*
 * Creates, links and imports Gradle projects, and is obtained as a service through getInstance.
 * linkProject is the shared core. It configures the project's Gradle settings, hides the
 * unlinked-Gradle-project popup, and registers the project settings with the Gradle external
 * system. createProject builds a new IDE project and links it without syncing.
 * linkAndRefreshProject, called from the base open-project flow, links the project and then runs
 * two refreshes. The first is modal and synchronous; the second runs in the background, and its
 * callback imports the result and updates the Gradle JVM. createNewProject opens a created project
 * in a new frame later, on the event thread.
 */
package com.huawei.tools.idea.gradle.project.open;

import com.android.tools.idea.util.ToolWindows;
import com.intellij.ide.impl.OpenProjectTask;
import com.intellij.ide.impl.ProjectUtil;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.externalSystem.importing.AbstractOpenProjectProvider;
import com.intellij.openapi.externalSystem.model.DataNode;
import com.intellij.openapi.externalSystem.model.project.ProjectData;
import com.intellij.openapi.externalSystem.model.task.ExternalSystemTaskId;
import com.intellij.openapi.externalSystem.service.execution.ProgressExecutionMode;
import com.intellij.openapi.externalSystem.service.project.ExternalProjectRefreshCallback;
import com.intellij.openapi.externalSystem.service.project.ProjectDataManager;
import com.intellij.openapi.externalSystem.service.project.manage.ExternalProjectsManagerImpl;
import com.intellij.openapi.externalSystem.settings.AbstractExternalSystemSettings;
import com.intellij.openapi.externalSystem.util.ExternalSystemApiUtil;
import com.intellij.openapi.externalSystem.util.ExternalSystemUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ex.ProjectManagerEx;
import com.intellij.openapi.roots.LanguageLevelProjectExtension;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.pom.java.LanguageLevel;

import java.io.File;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.gradle.service.project.open.GradleProjectImportUtil;
import org.jetbrains.plugins.gradle.settings.GradleProjectSettings;
import org.jetbrains.plugins.gradle.settings.GradleSettings;
import org.jetbrains.plugins.gradle.settings.TestRunner;
import org.jetbrains.plugins.gradle.util.GradleConstants;
import org.jetbrains.plugins.gradle.util.GradleJvmResolutionUtil;

/**
 * Gradle工程的创建、打开与关联，关联时关闭未关联Gradle工程的提示
 */
public class OhosGradleOpenProjectProvider extends AbstractOpenProjectProvider {
    private static final Logger LOG = Logger.getInstance(OhosGradleOpenProjectProvider.class);

    /**
     * linkProject stores false under this per-project key, which turns off the
     * unlinked-Gradle-project popup named in the class comment.
     */
    private static final String SHOW_UNLINKED_GRADLE_POPUP = "show.inlinked.gradle.project.popup";

    @NotNull
    public static OhosGradleOpenProjectProvider getInstance() {
        return ServiceManager.getService(OhosGradleOpenProjectProvider.class);
    }

    /**
     * 设置语言级别并在新窗口中打开新项目
     *
     */
    public void createNewProject(Path path, Project myProject, LanguageLevel languageLevel) {
        // All the work is deferred through invokeLater, so this method returns before the language
        // level is set or the frame opens. A null languageLevel leaves the project's level
        // unchanged.
        ApplicationManager.getApplication().invokeLater(() -> {
            if (languageLevel != null) {
                LanguageLevelProjectExtension extension = LanguageLevelProjectExtension.getInstance(myProject);
                if (extension != null) {
                    extension.setLanguageLevel(languageLevel);
                }
            }
            ProjectUtil.updateLastProjectLocation(path);
            // The project view is activated only after the frame is opened, within the same
            // deferred task.
            CreateProject.openProjectInNewFrame(path, myProject);
            ToolWindows.activateProjectView(myProject);
        });
    }

    @Override
    protected boolean isProjectFile(@NotNull VirtualFile virtualFile) {
        // Decides which files the base provider accepts, using the same Gradle check as the open
        // processor's canOpenProject.
        return GradleProjectImportUtil.canOpenGradleProject(virtualFile);
    }

    @Override
    protected void linkAndRefreshProject(@NotNull Path path, @NotNull Project project) {
        GradleProjectSettings gradleProjectSettings = linkProject(path, project);
        // The settings returned by linkProject give refreshProject its external project path.
        refreshProject(project, gradleProjectSettings);
    }

    /**
     * 创建项目并关联gradle项目
     *
     */
    public Project createProject(@NotNull String projectName, @NotNull File projectFolderFile) {
        // A null folder returns null, while a failed newProject call throws instead. The new
        // project is linked but not refreshed here.
        if (projectFolderFile == null) {
            return null;
        }
        Path path = projectFolderFile.toPath();
        Project newProject = ProjectManagerEx.getInstanceEx()
            .newProject(path, OpenProjectTask.newProject().withProjectName(projectName));
        if (newProject == null) {
            throw new NullPointerException("Failed to create a new project");
        }
        linkProject(path, newProject);
        return newProject;
    }

    /**
     * 关联gradle项目
     *
     */
    public GradleProjectSettings linkProject(@NotNull Path path, @NotNull Project project) {
        GradleSettings gradleSetting = GradleSettings.getInstance(project);
        // The platform's default Gradle settings are applied first, so the explicit overrides
        // below take precedence.
        GradleProjectImportUtil.setupGradleSettings(gradleSetting);
        gradleSetting.setStoreProjectFilesExternally(false);
        GradleProjectSettings projectSettings = new GradleProjectSettings();
        GradleProjectImportUtil.setupGradleProjectSettings(projectSettings, path);
        // Turning off per-source-set modules and qualified module names makes each Gradle module
        // map to one IDE module under its plain name.
        projectSettings.setResolveModulePerSourceSet(false);
        projectSettings.setTestRunner(TestRunner.PLATFORM);
        projectSettings.setUseQualifiedModuleNames(false);
        // Passing true as the default makes false a non-default value, so it is actually stored
        // rather than cleared.
        PropertiesComponent.getInstance(project).setValue(SHOW_UNLINKED_GRADLE_POPUP, false, true);
        setupGradleJvm(project, projectSettings);
        ExternalProjectsManagerImpl externalProjectsManagerImpl = ExternalProjectsManagerImpl.getInstance(project);
        // Tool-window setup is queued until the external projects manager is initialized, rather
        // than run now.
        externalProjectsManagerImpl.runWhenInitialized(new EnsureToolWindowInitialized(project));
        linkGradleProject(project, projectSettings);
        return projectSettings;
    }

    private void setupGradleJvm(Project project, GradleProjectSettings gradleProjectSettings) {
        // Every linked project gets the same fixed Gradle JVM value, whatever the project.
        gradleProjectSettings.setGradleJvm("#USE_PROJECT_JDK");
    }

    private void linkGradleProject(Project project, GradleProjectSettings gradleProjectSettings) {
        AbstractExternalSystemSettings externalSettings =
            ExternalSystemApiUtil.getSettings(project, GradleConstants.SYSTEM_ID);
        // If the project has no Gradle settings registered, linking is skipped silently and the
        // returned settings are never attached.
        if (externalSettings != null) {
            externalSettings.linkProject(gradleProjectSettings);
        }
    }

    private void refreshProject(Project project, GradleProjectSettings gradleProjectSettings) {
        // The first refresh runs in preview mode, modal and synchronous, so the caller waits for a
        // quick structure pass before the full import starts.
        ExternalSystemUtil.refreshProject(
            project, GradleConstants.SYSTEM_ID, gradleProjectSettings.getExternalProjectPath(), true,
            ProgressExecutionMode.MODAL_SYNC);
        // The second, full refresh runs in the background; its result reaches the IDE only through
        // the callback below.
        ExternalSystemUtil.refreshProject(
            project, GradleConstants.SYSTEM_ID, gradleProjectSettings.getExternalProjectPath(),
            new MyExternalProjectRefreshCallback(project, gradleProjectSettings), false,
            ProgressExecutionMode.IN_BACKGROUND_ASYNC);
        // Runs as soon as the background refresh has been started, not after it finishes.
        ToolWindows.activateProjectView(project);
    }

    private static class MyExternalProjectRefreshCallback implements ExternalProjectRefreshCallback {
        private final Project myProject;

        private final GradleProjectSettings myGradleProjectSettings;

        MyExternalProjectRefreshCallback(Project project, GradleProjectSettings gradleProjectSettings) {
            this.myProject = project;
            this.myGradleProjectSettings = gradleProjectSettings;
        }

        @Override
        public void onSuccess(@NotNull ExternalSystemTaskId taskId, DataNode<ProjectData> dataNode) {
            // A successful refresh with no data imports nothing and leaves the JVM setting alone.
            if (dataNode == null) {
                return;
            }
            // Imports the refreshed project structure into the IDE model, then updates the Gradle
            // JVM for the linked project path.
            ProjectDataManager.getInstance().importData(dataNode, this.myProject, false);
            GradleJvmResolutionUtil.updateGradleJvm(this.myProject, this.myGradleProjectSettings.getExternalProjectPath());
        }
    }

    private static class EnsureToolWindowInitialized implements Runnable {
        private Project myProject;

        private EnsureToolWindowInitialized(Project project) {
            this.myProject = project;
        }

        @Override
        public void run() {
            // Queued by linkProject through runWhenInitialized, so the Gradle tool window is set
            // up once the external projects manager is ready.
            ExternalSystemUtil.ensureToolWindowInitialized(this.myProject, GradleConstants.SYSTEM_ID);
        }
    }
}
