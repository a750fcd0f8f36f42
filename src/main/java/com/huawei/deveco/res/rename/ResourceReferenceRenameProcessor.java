/*
 * Renames a writable resource reference in several steps. First, prepareRenaming swaps the element
 * the user picked for its writable ResourceReferencePsiElement and tags that element with the
 * original as context. With that context present, findExistingNameConflicts checks the module's
 * app resources for the type-prefixed new name. findReferences then gathers the base references
 * plus those to the prefixed name, to matching id declarations and to the backing files.
 * renameElement renames each usage, giving Java usages that resolve to light fields a
 * type-prefixed name, and the post-rename callback clears resolve caches.
 */
package com.huawei.deveco.res.rename;

import com.huawei.deveco.res.common.ResourceReference;
import com.huawei.deveco.res.common.ResourceType;
import com.huawei.deveco.res.common.item.wrapper.IdResourceWrapper;
import com.huawei.deveco.res.dom.ResourceNamespace;
import com.huawei.deveco.res.rrm.LocalResourceManager;
import com.huawei.deveco.res.rrm.LocalResourceRepository;
import com.huawei.deveco.res.rrm.ResourceRepositoryManager;
import com.huawei.deveco.res.rsi.ResourceReferencePsiElement;
import com.huawei.deveco.res.rsi.ResourceRepositoryToPsiResolver;
import com.huawei.deveco.res.rsi.light.ResourceTableLightField;
import com.intellij.lang.Language;
import com.intellij.lang.java.JavaLanguage;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.util.Computable;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiReference;
import com.intellij.psi.impl.PsiModificationTrackerImpl;
import com.intellij.psi.search.SearchScope;
import com.intellij.refactoring.listeners.RefactoringElementListener;
import com.intellij.refactoring.rename.BindablePsiReference;
import com.intellij.refactoring.rename.RenamePsiElementProcessor;
import com.intellij.refactoring.rename.RenameUtil;
import com.intellij.usageView.UsageInfo;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.containers.MultiMap;

import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.compress.utils.Lists;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Processor for renaming HarmonyOS resources. It reports conflicts with already existing resources of the same type
 * and collects references to the resource, its prefixed name, its id declarations and its files.
 */
public class ResourceReferenceRenameProcessor extends RenamePsiElementProcessor {
    @Override
    public boolean canProcessElement(@NotNull PsiElement psiElement) {
        // Only elements that map to a resource reference with a writable form are handled here;
        // create returns null for the rest.
        ResourceReferencePsiElement resourceReferencePsiElement = ResourceReferencePsiElement.create(psiElement);
        if (resourceReferencePsiElement == null) {
            return false;
        }
        return resourceReferencePsiElement.toWritableResourceReferencePsiElement() != null;
    }

    @Override
    public void findExistingNameConflicts(@NotNull PsiElement element, @NotNull String newName,
                                          @NotNull MultiMap<PsiElement, String> conflicts) {
        if (!(element instanceof ResourceReferencePsiElement)) {
            super.findExistingNameConflicts(element, newName, conflicts);
            return;
        }

        // The context element is set in prepareRenaming; without it, only the base conflict check
        // runs.
        PsiElement contextElement = element.getCopyableUserData(ResourceReferencePsiElement.RESOURCE_CONTEXT_ELEMENT);
        if (contextElement == null) {
            super.findExistingNameConflicts(element, newName, conflicts);
            return;
        }

        ResourceReferencePsiElement resourceElement = (ResourceReferencePsiElement) element;

        // The module comes from the origin element, not the context element, and its app resources
        // are the space searched for clashes.
        Module module = ModuleUtilCore.findModuleForPsiElement(resourceElement.getOriginElement());
        if (module == null) {
            super.findExistingNameConflicts(element, newName, conflicts);
            return;
        }

        LocalResourceRepository appResources = ResourceRepositoryManager.getAppResources(module);

        ResourceReference resourceReference = resourceElement.getResourceReference();

        // Repository entries are keyed by type-prefixed names: a type whose display name is string
        // and the new name title give string_title.
        String simpleName = String.format(Locale.ROOT, "%1$s_%2$s", resourceReference.getType().getDisplayName(), newName);

        // No existing entry means no resource clash, so only the base conflicts are added.
        if (appResources.getResources(resourceReference.getType(), simpleName).isEmpty()) {
            super.findExistingNameConflicts(element, newName, conflicts);
            return;
        }

        // Declaration targets are resolved from the unprefixed new name in the HARMONYOS
        // namespace, unlike the prefixed repository lookup above.
        ResourceReference newRef = new ResourceReference(ResourceNamespace.HARMONYOS, resourceReference.getType(), newName);

        List<PsiElement> targetResources = ResourceRepositoryToPsiResolver.INSTANCE.getGotoDeclarationTargets(module, newRef);

        for (PsiElement res : targetResources) {
            // One conflict entry is added per declaration target, so a resource defined in several
            // files is reported at each of them.
            String error = String.format(Locale.ROOT, "Resource $%1$s:%2$s already exists", newRef.getType(), newName);
            conflicts.putValue(res, error);
        }

        // The base check still runs after the resource conflicts are added.
        super.findExistingNameConflicts(element, newName, conflicts);
    }

    @Override
    public void prepareRenaming(@NotNull PsiElement element, @NotNull String newName,
                                @NotNull Map<PsiElement, String> allRenames) {
        // Skip preparation when element is the reference one
        if (element instanceof ResourceReferencePsiElement) {
            return;
        }

        // Only handle elements that map to a resource reference
        ResourceReferencePsiElement resourceReferencePsiElement = ResourceReferencePsiElement.create(element);
        if (resourceReferencePsiElement == null) {
            return;
        }

        // Ignore resources that cannot be written
        resourceReferencePsiElement = resourceReferencePsiElement.toWritableResourceReferencePsiElement();
        if (resourceReferencePsiElement == null) {
            return;
        }

        // Store element that fired us
        resourceReferencePsiElement.putCopyableUserData(ResourceReferencePsiElement.RESOURCE_CONTEXT_ELEMENT, element);


        // Replacing the entry makes the refactoring rename the resource element, under the same
        // new name, instead of the element the user invoked rename on.
        allRenames.remove(element);
        allRenames.put(resourceReferencePsiElement, newName);
    }

    @Override
    public Collection<PsiReference> findReferences(@NotNull PsiElement element, @NotNull SearchScope searchScope,
                                                   boolean searchInCommentsAndStrings) {
        // Base references are found first and are kept for every element type.
        Collection<PsiReference> originFounds = super.findReferences(element, searchScope, searchInCommentsAndStrings);

        if (!(element instanceof ResourceReferencePsiElement)) {
            return originFounds;
        }

        ResourceReferencePsiElement resourceElement = (ResourceReferencePsiElement) element;

        PsiElement contextElement = resourceElement.getCopyableUserData(ResourceReferencePsiElement.RESOURCE_CONTEXT_ELEMENT);

        if (contextElement == null) {
            return originFounds;
        }

        // Results go into a new list so the extra references can be appended after the base ones.
        List<PsiReference> founds = Lists.newArrayList();
        //origin finds
        founds.addAll(originFounds);

        //references to the resource name with its type prefix
        {
            // The prefixed-name element is searched separately so that usages spelling the name
            // with its type prefix are also collected.
            ResourceReferencePsiElement withPrefixNameElementElement = ResourceReferencePsiElement.withPrefixNameElement(resourceElement);

            Collection<PsiReference> psiReferences = super.findReferences(withPrefixNameElementElement, searchScope, searchInCommentsAndStrings);

            founds.addAll(psiReferences);
        }

        //references to matching id declarations
        findIdReference(searchScope, searchInCommentsAndStrings, resourceElement, founds);

        //files backing the resource
        {
            // Without a module, the file references are skipped, but everything already collected
            // is still returned.
            Module module = ModuleUtilCore.findModuleForPsiElement(contextElement);
            if (module == null) {
                return founds;
            }

            List<PsiFile> fileResources = ResourceRepositoryToPsiResolver.INSTANCE.getGotoDeclarationFileBasedTargets(module, resourceElement.getResourceReference());

            // Each backing file is wrapped as a ResourceFileReference, so the rename also renames
            // the file while keeping its extension.
            List<ResourceFileReference> collect = fileResources.stream().map(psiFile -> new ResourceFileReference(psiFile)).collect(Collectors.toList());

            founds.addAll(collect);
        }

        return founds;
    }

    /**
     * Adds references to the id declarations named after the resource.
     *
     * @param searchScope scope to search in
     * @param searchInCommentsAndStrings whether to search comments and strings
     * @param resourceElement resource being renamed
     * @param founds list receiving the found references
     */
    private void findIdReference(@NotNull SearchScope searchScope, boolean searchInCommentsAndStrings, ResourceReferencePsiElement resourceElement, List<PsiReference> founds) {
        // The module lookup runs inside a read action, which PSI access requires when this method
        // is called outside one.
        Module currentModule = ApplicationManager.getApplication().runReadAction((Computable<Module>) () -> ModuleUtilCore.findModuleForPsiElement(resourceElement.getOriginElement()));
        if (currentModule == null) {
            return;
        }
        LocalResourceManager localResourceManager = new LocalResourceManager(currentModule);
        // Id declarations are looked up by the id type's display name, an underscore and the
        // resource's own name.
        String idName = ResourceType.ID.getDisplayName() + "_" + resourceElement.getResourceReference().getName();
        List<IdResourceWrapper> idResourceWrappers = localResourceManager.findIdDeclarations(idName);
        idResourceWrappers.forEach(idResourceWrapper -> {

            // A temporary element pairs the resource reference with each id declaration's wrapped
            // element, so references to that specific declaration can be searched.
            ResourceReferencePsiElement tmpElement = new ResourceReferencePsiElement(resourceElement.getResourceReference(), resourceElement.getManager(), idResourceWrapper.getWrappedElement());
            //search for references to the id definition
            ResourceReferencePsiElement referenceIdPsiElement = ResourceReferencePsiElement.withIdDefinitionElement(tmpElement);
            // super.findReferences is called directly, so the id search never re-enters this
            // class's own findReferences additions.
            Collection<PsiReference> tmpFinds = super.findReferences(referenceIdPsiElement, searchScope, searchInCommentsAndStrings);
            founds.addAll(tmpFinds);
        });

    }

    @Override
    public void renameElement(@NotNull PsiElement element, @NotNull String newName, UsageInfo @NotNull [] usages,
                              @Nullable RefactoringElementListener listener) throws IncorrectOperationException {
        for (UsageInfo usage : usages) {
            // Usages whose reference is a BindablePsiReference are skipped and get no text rename
            // in this method.
            if (usage.getReference() instanceof BindablePsiReference) {
                continue;
            }
            PsiElement psiElement = usage.getElement();
            if (psiElement == null) {
                continue;
            }
            Language language = psiElement.getLanguage();

            // Java usages point to light fields whose names carry the resource type prefix
            if (language == JavaLanguage.INSTANCE && element instanceof ResourceReferencePsiElement) {
                renameHarmonyLightField(usage, newName);
            } else {
                // Non-Java usages, and Java usages when the element is not a
                // ResourceReferencePsiElement, are renamed to the bare new name.
                RenameUtil.rename(usage, newName);
            }
        }
    }


    @Nullable
    @Override
    public Runnable getPostRenameCallback(@NotNull PsiElement element, @NotNull String newName,
                                          @NotNull RefactoringElementListener elementListener) {
        if (!(element instanceof ResourceReferencePsiElement)) {
            return null;
        }

        ResourceReferencePsiElement resourceReferencePsiElement = (ResourceReferencePsiElement) element;
        PsiManager psiManager = resourceReferencePsiElement.getManager();

        // With no PsiManager, no callback is returned and the caches are left as they are.
        if (psiManager == null) {
            return null;
        }

        // The work is deferred with invokeLater to a later event-dispatch turn. Dropping resolve
        // caches and bumping the modification counter makes cached resolves and dependent values
        // recompute with the new resource name.
        return () -> ApplicationManager.getApplication().invokeLater(() -> {
            psiManager.dropResolveCaches();
            ((PsiModificationTrackerImpl) psiManager.getModificationTracker()).incCounter();
        });
    }

    private void renameHarmonyLightField(UsageInfo usage, String newName) {
        PsiReference psiReference = usage.getReference();
        if (psiReference == null) {
            return;
        }
        PsiElement resolvedValue = psiReference.resolve();
        // Only references that resolve to a ResourceTableLightField with a known resource type are
        // renamed; others are left unchanged by this path.
        if (resolvedValue instanceof ResourceTableLightField) {
            ResourceType resourceType =
                    ((ResourceTableLightField) resolvedValue).getResourceType();
            if (resourceType != null) {
                String type = resourceType.getDisplayName();
                // The light field name carries the type prefix, so a type with display name string
                // and the new name title give the Java field name string_title.
                String newFormatName = String.format(Locale.ROOT, "%s_%s", type, newName);

                RenameUtil.rename(usage, newFormatName);
            }
        }
    }
}
