package com.huawei.deveco.res.rsi;

import com.huawei.deveco.res.common.ResourceReference;
import com.huawei.deveco.res.common.ResourceType;
import com.huawei.deveco.res.common.item.HosResourceItem;
import com.huawei.deveco.res.dom.ResourceNamespace;
import com.huawei.deveco.res.dom.resources.ResourceValue;
import com.huawei.deveco.res.rrm.ModuleResourceManager;
import com.huawei.deveco.res.rrm.ResourceManager;
import com.huawei.deveco.res.rrm.ResourceRepositoryManager;
import com.huawei.deveco.res.rsi.service.HarmonyProjectService;
import com.huawei.deveco.res.utils.HosResourceUtil;
import com.huawei.deveco.res.utils.ResourceHelper;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.ProjectScope;
import com.intellij.psi.search.SearchScope;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

/**
 * Resolves resource references to PSI elements using the app resource repository.
 */
public final class ResourceRepositoryToPsiResolver {
    /**
     * Single shared resolver; it keeps no state of its own, so one instance serves every module.
     */
    @NotNull
    public static final ResourceRepositoryToPsiResolver INSTANCE = new ResourceRepositoryToPsiResolver();

    /**
     * Private so that INSTANCE stays the only instance.
     */
    private ResourceRepositoryToPsiResolver() {
    }

    /**
     * Resolves the given resource value in the context of myModule.
     * <p>
     * If the reference can be resolved, a single element array with a {@link ResourceReferencePsiElement}
     * corresponding to the reference is returned. If the reference cannot be resolved to a known resource,
     * empty array is returned.
     *
     * @param resourceValue the reference to resolve
     * @param element       the element holding the reference
     * @param myModule      the context myModule
     * @return array containing at most one {@link ResourceReferencePsiElement} instance
     */
    @NotNull
    public ResolveResult[] resolveReference(ResourceValue resourceValue, PsiElement element, Module myModule) {
        // A module with no package name cannot form a resource namespace, so nothing resolves.
        final String packageName = HarmonyProjectService.getInstance(myModule.getProject()).getModulePackageName(myModule);
        if (packageName == null || resourceValue.getResourceName() == null || resourceValue.getResourceType() == null) {
            return ResolveResult.EMPTY_ARRAY;
        }

        // Declarations gathered here only decide whether the name exists; they are not part of the
        // result.
        List<PsiElement> gotoDeclarationElements = new ArrayList<>();
        ResourceType resourceType = resourceValue.getType();
        if (resourceType != null && resourceValue.getResourceName() != null) {
            ModuleResourceManager resourceManager = ModuleResourceManager.getInstance(myModule);
            if (resourceManager == null) {
                return ResolveResult.EMPTY_ARRAY;
            }
            ResourceManager localResourceManager = resourceManager.getLocalResourceManager();
            if (localResourceManager != null) {
                // Lazy elements are keyed by "<type display name>_<name>". For a type shown as
                // string and the name title, the key is string_title. Locale.ENGLISH keeps the key
                // independent of the default locale.
                String nameStr = String.format(Locale.ENGLISH, "%s_%s", resourceType.getDisplayName(), resourceValue.getResourceName());
                localResourceManager.collectLazyResourceElements(resourceType, nameStr, element, gotoDeclarationElements);
            }
        }
        // If the lazy lookup finds nothing, the app resources are checked by bare original name
        // instead of the prefixed key. Only zero matches make the reference unresolved.
        if (gotoDeclarationElements.isEmpty()) {
            long matchCount = ResourceRepositoryManager.getAppResources(myModule).getResources(resourceType).values().stream().filter(hosResourceItem -> hosResourceItem.getOriginalName().equals(resourceValue.getResourceName())).count();
            if (matchCount == 0) {
                return ResolveResult.EMPTY_ARRAY;
            }
        }

        // The single result points at the module's package namespace, not at any declaration found
        // above.
        ResourceNamespace namespace = ResourceNamespace.fromPackageName(packageName);
        ResourceReference reference = new ResourceReference(namespace, resourceType, resourceValue.getResourceName());
        ResourceReferencePsiElement psiElement = new ResourceReferencePsiElement(reference, element.getManager(), element);
        ResolveResult[] results = new ResolveResult[1];
        results[0] = new PsiElementResolveResult(psiElement);
        return results;
    }

    /**
     * Scope is the union of the module-with-dependents scopes of every module owning a file-based
     * declaration. It falls back to the whole project when the context has no module or no file
     * declaration exists.
     */
    public SearchScope getResourceSearchScope(ResourceReference resourceReference, PsiElement context) {
        Module module = ModuleUtilCore.findModuleForPsiElement(context);
        if (module == null) {
            return ProjectScope.getAllScope(context.getProject());
        }
        List<PsiFile> psiFiles = getGotoDeclarationFileBasedTargets(module, resourceReference);
        List<GlobalSearchScope> globalSearchScopes = new ArrayList<>();
        for (PsiFile psiFile : psiFiles) {
            Module declarationModule = ModuleUtilCore.findModuleForPsiElement(psiFile);
            // Throws NullPointerException if a declaration file belongs to no module.
            GlobalSearchScope globalSearchScope = Objects.requireNonNull(declarationModule).getModuleWithDependentsScope();
            globalSearchScopes.add(globalSearchScope);
        }
        if (globalSearchScopes.isEmpty()) {
            return ProjectScope.getAllScope(context.getProject());
        }
        return GlobalSearchScope.union(globalSearchScopes);
    }

    /**
     * Finds the source files of all the file based resource items for a symbol in the resource repository.
     * It resolves a symbol based on its type and name and returns the corresponding {@link PsiFile}s.
     * It returns an empty list when no declaration corresponding to the symbol is found.
     *
     * @param module    the module where the resource reference will be resolved.
     * @param resourceReference the resourceReference to resolve.
     */
    public List<PsiFile> getGotoDeclarationFileBasedTargets(@NotNull Module module, ResourceReference resourceReference) {
        // The key has the same "<type>_<name>" shape as the lazy lookup. Only file-based items are
        // kept, so the cast to PsiFile holds: resolveToDeclaration returns PsiManager.findFile
        // results for them.
        return ResourceRepositoryManager.getAppResources(module).getResources(resourceReference.getType(), String.format(Locale.ROOT, "%s_%s", resourceReference.getType().getDisplayName(), resourceReference.getName()))
            .stream().filter(HosResourceItem::isFileBased).map(resourceItem -> resolveToDeclaration(module.getProject(), resourceItem)).filter(Objects::nonNull).map(element -> (PsiFile) element).collect(
                Collectors.toList());
    }

    /**
     * Finds the declarations of a resource symbol in the resource repository. It resolves a symbol
     * based on its type and name and converts the matching resources to {@link PsiElement}s.
     * It returns an empty list when no declaration corresponding to the symbol is found.
     *
     * @param module    the module where the resource reference will be resolved.
     * @param resourceReference the resourceReference to resolve.
     */
    public List<PsiElement> getGotoDeclarationTargets(@NotNull Module module, @NotNull ResourceReference resourceReference) {
        return getGotoDeclarationElements(module, resourceReference);
    }

    private List<PsiElement> getGotoDeclarationElements(@NotNull Module module, @NotNull ResourceReference resourceReference) {
        // Unlike the file-based variant, this also keeps value declarations, so the list may mix
        // files and value elements.
        return ResourceRepositoryManager.getAppResources(module).getResources(resourceReference.getType(), String.format(Locale.ROOT, "%1$s_%2$s", resourceReference.getType().getDisplayName(),
                resourceReference.getName())).stream().map(resourceItem -> resolveToDeclaration(module.getProject(), resourceItem)).filter(Objects::nonNull).collect(Collectors.toList());
    }

    /**
     * Returns the source PsiFile for file-based items, or null when the source file cannot be
     * found. For other items it returns the declaring value element.
     */
    private PsiElement resolveToDeclaration(Project project, HosResourceItem resourceItem) {
        if (resourceItem.isFileBased()) {
            VirtualFile virtualFile = ResourceHelper.getSourceAsVirtualFile(resourceItem);
            return virtualFile != null ? PsiManager.getInstance(project).findFile(virtualFile) : null;
        } else {
            return HosResourceUtil.getDeclaringValue(project, resourceItem);
        }
    }
}
