package com.huawei.tools.idea.gradle.project.sync.setup;

import com.huawei.tools.idea.resources.ProjectMgmtBundle;
import com.intellij.ProjectTopics;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.ModuleListener;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.startup.StartupActivity;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.util.Function;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.List;
import java.util.Objects;

import org.apache.commons.collections.CollectionUtils;
import org.jetbrains.annotations.NotNull;

/**
 * Startup activity that listens to module events and keeps the entry card directories of modules in step.
 */
public class EntryCardStartupActivity implements StartupActivity, ModuleListener {
    private static final Logger LOGGER = Logger.getInstance(EntryCardStartupActivity.class);

    @Override
    public void runActivity(@NotNull Project project) {
        Objects.requireNonNull(project, "project should not be null");
        // The connection has no parent disposable, so this listener stays subscribed until the
        // project's message bus is disposed.
        project.getMessageBus().connect().subscribe(ProjectTopics.MODULES, this);
    }

    /**
     * Invoked when a module was deleted.
     *
     * @param project the project in which the module is removed
     * @param module  the deleted module
     */
    @Override
    public void moduleRemoved(@NotNull Project project, @NotNull Module module) {
        // The parameters are annotated non-null, but a null is ignored here instead of throwing.
        if (project == null || module == null) {
            return;
        }
        // Deletes <base path>/<entry card directory>/<module name>. The directory name comes from
        // the resource bundle.
        FileUtil.delete(Paths.get(project.getBasePath(), ProjectMgmtBundle.message("entryCard.startup.activity.directory"),
            module.getName()).toFile());
    }

    /**
     * Invoked when one or more modules were renamed.
     *
     * @param project   the project in which the modules are modified
     * @param modules   the list of renamed modules (the module instances do not change after renaming)
     * @param oldNameProvider a function to get previous module name
     */
    @Override
    public void modulesRenamed(@NotNull Project project,
                               @NotNull List<Module> modules,
                               @NotNull Function<Module, String> oldNameProvider) {
        if (CollectionUtils.isEmpty(modules)) {
            return;
        }
        for (Module module : modules) {
            try {
                // Each renamed module's directory is moved, from its old name to its new
                // one. A failed move is logged as a warning and the other modules still move.
                FileUtil.rename(Paths.get(project.getBasePath(), ProjectMgmtBundle.message("entryCard.startup.activity.directory"),
                    oldNameProvider.fun(module)).toFile(), Paths.get(project.getBasePath(),
                    ProjectMgmtBundle.message("entryCard.startup.activity.directory"), module.getName()).toFile());
            } catch (IOException exception) {
                LOGGER.warn(ProjectMgmtBundle.message("entryCard.startup.activity.module.rename.failed"));
            }
        }
    }
}
