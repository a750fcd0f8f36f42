/*
 * Builds a module's combined resource view from several child repositories: the module's own
 * resources first, then those of each module it depends on, in the order the project service
 * returns them. A HAR module, or a module with no known dependencies, gets only its own
 * repository. create computes the child list before the instance exists and passes it in, and
 * updateRoots recomputes the same list later and swaps it in after clearing cached lookups.
 */
package com.huawei.deveco.res.rrm;

import com.esotericsoftware.minlog.Log;
import com.google.common.collect.ImmutableList;
import com.huawei.deveco.res.rsi.service.HarmonyProjectService;
import com.huawei.deveco.res.utils.HarmonyModuleTypeUtil;
import com.intellij.openapi.module.Module;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

/**
 * Repository for module scope global resources (not the same as global resources.xml!)
 *
 *  global resources include:
 *  module resources + those come from dependent modules.
 *
 */
public final class ProjectResourceRepository extends MultiResourceRepository {
    private ProjectResourceRepository(@NotNull Module module, @NotNull List<LocalResourceRepository> localResources) {
        // Only the local repositories are set as children; the other two child lists stay empty.
        setChildren(localResources, ImmutableList.of(), ImmutableList.of());
    }

    @NotNull
    public static ProjectResourceRepository create(@NotNull Module module) {
        List<LocalResourceRepository> resources = computeRepositories(module);
        return new ProjectResourceRepository(module, resources);
    }

    @NotNull
    private static List<LocalResourceRepository> computeRepositories(@NotNull Module module) {
        LocalResourceRepository main = ResourceRepositoryManager.getModuleResources(module);
        HarmonyProjectService harmonyProjectService = HarmonyProjectService.getInstance(module.getProject());
        Module[] modules = harmonyProjectService.getModuleDependency(module);
        // A null dependency array stops the lookup here, so the module's own repository is the
        // only child.
        if (modules == null) {
            return Collections.singletonList(main);
        }

        List<Module> dependencyModules = Arrays.stream(modules).collect(Collectors.toList());

        // If the HAR check throws, only a warning is logged and the dependency list found above is
        // kept.
        try {
            // A HAR module only uses its own resources.
            boolean isHarModule = HarmonyModuleTypeUtil.isHarModule(module);
            if (isHarModule) {
                dependencyModules = new ArrayList<>();
            }
        } catch (Exception e) {
            Log.warn("Module is not initialized.");
        }

        if (dependencyModules.isEmpty()) {
            return Collections.singletonList(main);
        }

        // Capacity is one more than the dependency count to hold the main repository, which goes
        // first.
        List<LocalResourceRepository> resources = new ArrayList<LocalResourceRepository>(dependencyModules.size() + 1);
        resources.add(main);
        for (Module dependencyModule : dependencyModules) {
            resources.add(ResourceRepositoryManager.getModuleResources(dependencyModule));
        }

        return resources;
    }

    void updateRoots(Module module) {
        List<LocalResourceRepository> repositories = computeRepositories(module);
        // Cached results are dropped before the children change, so no lookup keeps answers built
        // from the old list.
        invalidateCache();
        setChildren(repositories, ImmutableList.of(), ImmutableList.of());
    }
}
