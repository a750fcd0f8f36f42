package com.huawei.deveco.res.rrm.listener;

import com.huawei.deveco.res.har.LibraryManager;
import com.huawei.deveco.res.rrm.ResourceRepositoryManager;
import com.intellij.ProjectTopics;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ModuleRootEvent;
import com.intellij.openapi.roots.ModuleRootListener;
import com.intellij.openapi.util.Key;

import org.jetbrains.annotations.NotNull;

/**
 * Updates the resource repositories of every module when the project's roots or dependencies
 * change.
 */
public final class ProjectRootListener implements ModuleRootListener {
    private static final Key<ProjectRootListener> KEY = Key.create(ProjectRootListener.class.getName());

    /**
     * A HAR library that fails to load is tried once more after the roots are updated.
     */
    private static volatile boolean canTryAgain = true;

    @NotNull
    private final Project project;

    private ProjectRootListener(@NotNull Project project) {
        this.project = project;
    }

    /**
     * Subscribes the listener of the project once.
     */
    public static synchronized void ensureSubscribed(@NotNull Project project) {
        if (project.getUserData(KEY) != null) {
            return;
        }
        ProjectRootListener listener = new ProjectRootListener(project);
        project.putUserData(KEY, listener);
        project.getMessageBus().connect(project).subscribe(ProjectTopics.PROJECT_ROOTS, listener);
    }

    @Override
    public void rootsChanged(@NotNull ModuleRootEvent event) {
        moduleRootsOrDependenciesChanged(project);
    }

    /**
     * Updates the roots and libraries of the resource repositories of every module.
     */
    public static void moduleRootsOrDependenciesChanged(@NotNull Project project) {
        if (project.isDisposed()) {
            return;
        }
        for (Module module : ModuleManager.getInstance(project).getModules()) {
            ResourceRepositoryManager.getInstance(module).updateRootsAndLibraries(module);
        }
    }

    public static boolean getCanTryAgain() {
        return canTryAgain;
    }

    public static void haveTryAgain() {
        canTryAgain = false;
    }

    /**
     * True once any HAR library's resources are known, so ResourceTable classes depend on them.
     */
    public static boolean getProjectUseLib() {
        return LibraryManager.hasAnyLib();
    }
}
