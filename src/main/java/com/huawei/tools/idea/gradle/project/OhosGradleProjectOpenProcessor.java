/*
 * Opens Gradle projects, but only inside DevEco Studio and only for files the Gradle import
 * utility accepts. doOpenProject turns the chosen file into its project directory, then isNewOpen
 * picks the path. A directory that already holds IDE project configuration, or a project already
 * open in a window, goes through the platform's normal openProject. Anything else is handed to
 * OhosGradleOpenProjectProvider to be imported. isHaveOpen has a side effect: when it finds the
 * project already open, it focuses that window before reporting true.
 */
package com.huawei.tools.idea.gradle.project;

import com.huawei.tools.idea.ZIdeInfo;
import com.huawei.tools.idea.gradle.project.open.OhosGradleOpenProjectProvider;
import com.intellij.ide.impl.OpenProjectTask;
import com.intellij.ide.impl.ProjectUtil;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.project.ex.ProjectManagerEx;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.projectImport.ProjectOpenProcessor;

import java.nio.file.Path;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.gradle.service.project.open.GradleProjectImportUtil;

/**
 * DevEco Studio中Gradle工程的打开处理器：
 * 已有工程配置或已打开的工程按原方式打开，首次打开的工程通过OhosGradleOpenProjectProvider导入
 */
public class OhosGradleProjectOpenProcessor extends ProjectOpenProcessor {

    private static final Logger LOG = Logger.getInstance(OhosGradleProjectOpenProcessor.class);

    @Nls
    @NotNull
    @Override
    public String getName() {
        return "Ohos Gradle";
    }

    /**
     * 仅在DevEco Studio中处理可打开的Gradle工程
     */
    @Override
    public boolean canOpenProject(@NotNull VirtualFile file) {
        return ZIdeInfo.getInstance().isDevEcoStudio() && GradleProjectImportUtil.canOpenGradleProject(file);
    }

    @Nullable
    @Override
    public Project doOpenProject(@NotNull VirtualFile virtualFile, Project projectToClose, boolean forceOpenInNewFrame) {
        // A file such as a build script is mapped to its containing directory, so the folder and a
        // file inside it resolve to the same project path.
        VirtualFile projectFile = getProjectDirectory(virtualFile);
        if (projectFile == null) {
            LOG.error("OhosGradleProjectOpenProcessor.doOpenProject.projectFile:null");
            return null;
        }
        // Reached with false in two cases: the directory already has IDE configuration, or
        // isHaveOpen found it open and focused its window. Both cases go through the platform
        // opener with the caller's close and new-frame options.
        if (!isNewOpen(projectFile.toNioPath())) {
            // 打开已打开的项目
            return ProjectManagerEx.getInstanceEx().openProject(projectFile.toNioPath(),
                OpenProjectTask.withProjectToClose(projectToClose, forceOpenInNewFrame));
        } else {
            // 打开首次打开的项目
            return OhosGradleOpenProjectProvider.getInstance()
                .openProject(virtualFile, projectToClose, forceOpenInNewFrame);
        }
    }

    private VirtualFile getProjectDirectory(@NotNull VirtualFile file) {
        if (file == null) {
            return null;
        } else {
            // Returns null only when a non-directory file has no parent, which doOpenProject logs
            // and treats as a failed open.
            return file.isDirectory() ? file : file.getParent();
        }
    }

    private boolean isNewOpen(Path projectPath) {
        // Checking existing configuration first means isHaveOpen, with its window focusing, runs
        // only for folders that have no IDE configuration.
        if (ProjectUtil.isValidProjectPath(projectPath)) { // 已有IDE工程配置
            return false;
        } else {
            if (!isHaveOpen(projectPath)) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * 判断项目是否已被打开，已打开则聚焦其窗口
     */
    private boolean isHaveOpen(Path projectPath) {
        Project[] projects = ProjectManager.getInstance().getOpenProjects();
        // With no open projects nothing can match, so the path counts as not yet open.
        if (projects == null || projects.length == 0) {
            return false;
        } else {
            for (Project project : projects) {
                // Stops at the first match, so only one window is focused even if several open
                // projects match the path.
                if (ProjectUtil.isSameProject(projectPath, project)) {
                    ProjectUtil.focusProjectWindow(project, false);
                    return true;
                }
            }
            return false;
        }
    }
}
