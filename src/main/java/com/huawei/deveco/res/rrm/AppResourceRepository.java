/*
 * Builds the resource repository for one module by combining its own project resources with
 * library (HAR) resource repositories. HAR modules get no library children. create subscribes the
 * project root listener before choosing the children. updateRoots later recomputes the local
 * child, drops cached results and swaps in the new children. Lookups through getResources are
 * serialized on one lock that every instance shares.
 */
package com.huawei.deveco.res.rrm;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ListMultimap;
import com.huawei.deveco.res.common.ResourceType;
import com.huawei.deveco.res.common.item.HosResourceItem;
import com.huawei.deveco.res.rrm.base.HarResourceRepository;
import com.huawei.deveco.res.rrm.listener.ProjectRootListener;
import com.huawei.deveco.res.rsi.service.ResourceTableClassService;
import com.huawei.deveco.res.utils.HarmonyModuleTypeUtil;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class AppResourceRepository extends MultiResourceRepository {
    private static final Logger LOGGER = Logger.getInstance(MultiResourceRepository.class);
    /**
     * Static, so getResources calls on all instances of this class wait on the same monitor, not
     * one per repository.
     */
    protected static final Object ITEM_MAP_LOCK = new Object();

    protected AppResourceRepository(
            @NotNull Module module,
            @NotNull List<LocalResourceRepository> localResources,
            @NotNull Collection<HarResourceRepository> libraryResources) {
        // The third child group is always empty here.
        setChildren(localResources, libraryResources, Collections.emptyList());
    }

    @NotNull
    static AppResourceRepository create(Module module, @NotNull Collection<HarResourceRepository> libraryRepositories) {
        // The listener subscription comes before the repository is built, so root changes after
        // this point reach the project.
        ProjectRootListener.ensureSubscribed(module.getProject());

        /**
         * if module is har, ignore har dependencies
         */
        try {
            // If the HAR check throws, the warning is logged and control falls through to the
            // general path, which keeps the library repositories.
            if (HarmonyModuleTypeUtil.isHarModule(module)) {
                return new AppResourceRepository(module, computeLocalRepositories(module), Collections.emptyList());
            }
        } catch (Exception e) {
            LOGGER.warn( "module not initialized!");
        }
        return new AppResourceRepository(module, computeLocalRepositories(module), libraryRepositories);
    }

    private static List<LocalResourceRepository> computeLocalRepositories(
            @NotNull Module module) {
        // The local side is always exactly one child: the module's project resources.
        return ImmutableList.of(ResourceRepositoryManager.getProjectResources(module));
    }

    void updateRoots(@NotNull Collection<? extends HarResourceRepository> libraryResources, Module module) {
        List<LocalResourceRepository> localResources = computeLocalRepositories(module);
        updateRoots(localResources, libraryResources, module);
    }

    void updateRoots(
            @NotNull List<? extends LocalResourceRepository> localResources,
            @NotNull Collection<? extends HarResourceRepository> libraryResources, Module module) {
        // Cached results are dropped before the children are replaced, so later lookups are
        // computed from the new set.
        invalidateCache();
        setChildren(localResources, libraryResources, ImmutableList.of());
        // The resource table class refresh for the module only runs when the project-wide library
        // flag is on.
        if (ProjectRootListener.getProjectUseLib()) {
            ResourceTableClassService.getInstance(module.getProject()).refresh(module);
        }
    }

    @Override
    @NotNull
    public ListMultimap<String, HosResourceItem> getResources(ResourceType resourceType) {
        synchronized (ITEM_MAP_LOCK) {
            return super.getResources(resourceType);
        }
    }
}
