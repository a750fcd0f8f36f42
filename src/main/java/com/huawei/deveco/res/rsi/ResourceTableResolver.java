package com.huawei.deveco.res.rsi;

import com.huawei.deveco.res.rsi.service.HarmonyProjectService;
import com.huawei.deveco.res.rsi.service.ResourceTableClassService;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiClass;
import com.intellij.psi.ResolveScopeEnlarger;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.SearchScope;
import com.intellij.psi.util.CachedValue;
import com.intellij.psi.util.CachedValueProvider;
import com.intellij.psi.util.CachedValuesManager;
import com.intellij.psi.util.PsiModificationTracker;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Add virtual library classes to the resolve scope of modules.
 *
 */
public class ResourceTableResolver extends ResolveScopeEnlarger {
    /**
     * Two keys keep the cached scope for test files and non-test files apart while both sit on the
     * same module.
     */
    private final Key<CachedValue<SearchScope>> resolveScopeWithTestsKey =
            Key.create("ResourceTableResolver.resolveScopeWithTests");
    private final Key<CachedValue<SearchScope>> resolveScopeSansTestsKey =
            Key.create("ResourceTableResolver.resolveScopeSansTests");

    @Nullable
    @Override
    public SearchScope getAdditionalResolveScope(@NotNull VirtualFile file, Project project) {
        // A file outside every module gets no additional scope.
        Module module = ModuleUtil.findModuleForFile(file, project);
        if (module == null) {
            return null;
        }
        boolean includeTests = isInTestScope(file);
        Key<CachedValue<SearchScope>> cacheKey = includeTests ? resolveScopeWithTestsKey : resolveScopeSansTestsKey;

        // The result is cached per module and key, and recomputed after any PSI change, because
        // MODIFICATION_COUNT is its only dependency.
        return CachedValuesManager.getManager(project).getCachedValue(module, cacheKey,
                () -> CachedValueProvider.Result.create(
                        computeAdditionalResolveScopeForModule(module, includeTests), PsiModificationTracker.MODIFICATION_COUNT),
                false);
    }

    /**
     * This always returns false, so only resolveScopeSansTestsKey is ever filled.
     */
    private boolean isInTestScope(VirtualFile file) {
        return false;
    }

    /**
     * Compute additional scope for a module. This requires walking over a big number of resource items.
     */
    private SearchScope computeAdditionalResolveScopeForModule(Module module, boolean includeTests) {
        Collection<? extends PsiClass> lightClasses = computeAdditionalClassesForModule(module, includeTests);
        // Returning null means there is no additional scope, and that null is cached like any
        // other result.
        if (lightClasses.isEmpty()) {
            return null;
        }
        // Collect the files corresponding to specified light classes.
        // The files are processed instead of light classes because
        // scopes are based on files: they provide fast inclusion
        // check by using file index instead of all psi tree traversal
        // to determine whether a scope contains a light class or not.
        // Without this, every psi element in any location can cause a full tree traversal of ResourceTable.java files.
        List<VirtualFile> virtualFiles = lightClasses.stream()
                .map(lightClass -> lightClass.getContainingFile().getViewProvider().getVirtualFile())
                .collect(Collectors.toList());
        // The scope holds only the files of the light classes, so checking membership is a file
        // lookup.
        return GlobalSearchScope.filesWithoutLibrariesScope(module.getProject(), virtualFiles);
    }

    private Collection<? extends PsiClass> computeAdditionalClassesForModule(Module module, boolean includeTestClasses) {
        Project project = module.getProject();
        // Projects that are not HarmonyOS get no light classes, so the scope above comes out null.
        if (!HarmonyProjectService.getInstance(project).isHarmonyOSProject()) {
            return Collections.emptyList();
        }
        return ResourceTableClassService.getInstance(project).getLightClassesAccessibleFromModule(module,
                includeTestClasses);
    }
}
