/*
 * Builds a merged repository for one module. It asks the module's resource folder manager for its
 * folders and takes the folder repository for each from the project's registry. The folder
 * repositories become local children only, so edits in them reach this repository through the
 * parent links that setChildren installs.
 */
package com.huawei.deveco.res.rrm;

import com.google.common.collect.ImmutableList;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The resources of one module: one folder repository for each of its resource folders.
 */
public final class ModuleResourceRepository extends MultiResourceRepository {
    private ModuleResourceRepository(@NotNull List<ResourceFolderRepository> folders) {
        // Library and other lists are empty, so only the folder repositories are merged, in the
        // order the manager lists the folders.
        setChildren(folders, ImmutableList.of(), ImmutableList.of());
    }

    /**
     * The repository of the module's src/main/resources folders.
     */
    @NotNull
    public static LocalResourceRepository forMainResources(@NotNull Module module) {
        ResourceFolderRegistry registry = ResourceFolderRegistry.getInstance(module.getProject());
        List<ResourceFolderRepository> folders = new ArrayList<>();
        // One folder repository per folder; a module with no folders yields a repository whose
        // every type lookup comes back empty.
        for (VirtualFile folder : ResourceFolderManager.getInstance(module).getFolders()) {
            folders.add(registry.get(module, folder));
        }
        return new ModuleResourceRepository(folders);
    }
}
