/*
 * Runs Find Usages for a resource reference element by feeding several searches into one
 * processor. Unless it serves highlighting, it first narrows the scope to any scope stored on the
 * element and reports the resource's declaration files, resolved in the module of a stored context
 * element. It then runs the base search on a prefixed-name variant and on the element itself, and
 * for id resources also searches the references to each id declaration found in the module's local
 * resources.
 */
package com.huawei.deveco.res.usage;

import com.huawei.deveco.res.common.ResourceReference;
import com.huawei.deveco.res.common.ResourceType;
import com.huawei.deveco.res.common.item.wrapper.IdResourceWrapper;
import com.huawei.deveco.res.rrm.LocalResourceManager;
import com.huawei.deveco.res.rsi.ResourceReferencePsiElement;
import com.huawei.deveco.res.rsi.ResourceRepositoryToPsiResolver;
import com.huawei.deveco.res.rsi.light.ResourceTableLightClass;
import com.huawei.deveco.res.rsi.light.ResourceTableLightField;
import com.intellij.find.findUsages.FindUsagesHandler;
import com.intellij.find.findUsages.FindUsagesOptions;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.progress.ProcessCanceledException;
import com.intellij.openapi.util.Computable;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.search.SearchScope;
import com.intellij.usageView.UsageInfo;
import com.intellij.util.Processor;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * <code>HarmonyFindUsagesHandler</code> is an extension of <code>FindUsagesHandler</code>.
 * It is intended to support "Find Usages" and "Find Related Usages" feature for
 * harmony resources.
 */
public class HarmonyFindUsagesHandler extends FindUsagesHandler {
    private static final Logger LOG = Logger.getInstance(HarmonyFindUsagesHandler.class);

    /**
     * True when the handler serves in-editor usage highlighting; the scope narrowing and
     * declaration-file results are then skipped.
     */
    private boolean forHighlightUsages;

    protected HarmonyFindUsagesHandler(@NotNull PsiElement psiElement, boolean forHighlightUsages) {
        super(psiElement);
        this.forHighlightUsages = forHighlightUsages;
    }

    /**
     * Find and process usages of the target resource element: the resource declaration files,
     * usages of the prefixed resource name, usages of the element itself and, for id resources,
     * the references to the id declarations.
     *
     * @param element the original element where "Find Usages" is triggered.
     * @param processor where we receive the usages
     * @param options to set the search scope and others.
     * @return whether both the prefixed-name search and the original search completed
     */
    @Override
    public boolean processElementUsages(@NotNull PsiElement element, @NotNull final Processor<? super UsageInfo> processor, @NotNull final FindUsagesOptions options) {

        // Elements of other kinds are not searched at all, and true is returned.
        if (!(element instanceof ResourceReferencePsiElement)) {
            return true;
        }

        ResourceReferencePsiElement referencePsiElement = (ResourceReferencePsiElement) element;

        if (!forHighlightUsages) {
            SearchScope contextSearchScope = referencePsiElement.getCopyableUserData(ResourceReferencePsiElement.RESOURCE_CONTEXT_SCOPE);
            if (contextSearchScope != null) {
                // The options object is changed in place, so every later search in this call uses
                // the narrowed scope.
                options.searchScope = options.searchScope.intersectWith(contextSearchScope);
            }

            PsiElement contextElement = referencePsiElement.getCopyableUserData(ResourceReferencePsiElement.RESOURCE_CONTEXT_ELEMENT);
            if (contextElement != null) {
                // Add resource declaration files to the search result
                final ResourceReference resourceReference = referencePsiElement.getResourceReference();
                try {
                    // Module and declaration lookups touch PSI, hence the read action.
                    ReadAction.run(
                            () -> {
                                Module module = ModuleUtilCore.findModuleForPsiElement(contextElement);
                                if (module == null) {
                                    // Without a module no declaration files are reported, but the
                                    // usage searches below still run.
                                    return;
                                }
                                List<PsiFile> psiFiles = ResourceRepositoryToPsiResolver.INSTANCE.getGotoDeclarationFileBasedTargets(module, resourceReference);

                                // Each declaration file is reported as a code usage (non-code flag
                                // false); the processor's return value is ignored here.
                                psiFiles.forEach(psiFile -> processor.process(new UsageInfo(psiFile, false)));
                            }
                    );
                } catch (Throwable e) {
                    if (e instanceof ProcessCanceledException) {
                        // Cancellation is rethrown so the IDE can stop the search; swallowing it
                        // would keep a cancelled task running.
                        throw (ProcessCanceledException) e;
                    }
                    // Failures other than cancellation are only logged, so the usage searches below still run.
                    LOG.error(e.getMessage(), e);
                }
            }
        }

        // The base search runs first on the prefixed-name variant and then on the element itself,
        // both reporting into the same processor.
        ResourceReferencePsiElement prefixNameElementElement = ResourceReferencePsiElement.withPrefixNameElement(referencePsiElement);
        boolean prefixFoundResult = super.processElementUsages(prefixNameElementElement, processor, options);

        boolean originalFoundResult = super.processElementUsages(element, processor, options);

        // Type names are compared, so only id resources trigger the extra declaration search.
        if (ResourceType.ID.getName().equals(referencePsiElement.getResourceReference().getType().getName())) {
            //search $id:....
            processIdElementUsages(referencePsiElement, processor, options);
        }

        // The id search result is not part of this value; it is true only when both base searches
        // returned true.
        return prefixFoundResult && originalFoundResult;

    }

    /**
     * Resolves the module of the element's origin, finds its id declarations in the local
     * resources, and runs the base search on an id-definition variant built from each declaration.
     * Returns false when no module is found and true otherwise, whatever the individual searches
     * return.
     */
    private boolean processIdElementUsages(@NotNull ResourceReferencePsiElement targetElement, Processor<? super UsageInfo> processor, @NotNull final FindUsagesOptions options) {

        Module currentModule = null;
        PsiElement originElement = targetElement.getOriginElement();
        // For a resource-table light field the module comes from the light class's resources
        // source; any other origin is looked up through ModuleUtilCore under a read action.
        if (originElement instanceof ResourceTableLightField) {
            PsiClass containingClass = ((ResourceTableLightField) originElement).getContainingClass();
            if (containingClass instanceof ResourceTableLightClass) {
                currentModule = ((ResourceTableLightClass) containingClass).getResourcesSource().getModule();
            }
        } else {
            currentModule = ApplicationManager.getApplication().runReadAction((Computable<Module>) () -> ModuleUtilCore.findModuleForPsiElement(targetElement.getOriginElement()));
        }
        if (currentModule == null) {
            return false;
        }
        LocalResourceManager localResourceManager = new LocalResourceManager(currentModule);

        // The id type's display name is joined to the resource name with an underscore, so
        // resource title is looked up as <display name>_title.
        String resourceName = ResourceType.ID.getDisplayName() + "_" + targetElement.getResourceReference().getName();
        List<IdResourceWrapper> idResourceWrappers = localResourceManager.findIdDeclarations(resourceName);

        idResourceWrappers.forEach(
                idResourceWrapper -> {
                    //Find $id:xxx references
                    ResourceReferencePsiElement tempElement = new ResourceReferencePsiElement(targetElement.getResourceReference(), targetElement.getManager(), idResourceWrapper.getWrappedElement());
                    // The wrapped declaration becomes the origin element, and its id-definition
                    // variant is what the base search looks for; an empty declaration list means
                    // no extra search.
                    ResourceReferencePsiElement referenceIdPsiElement = ResourceReferencePsiElement.withIdDefinitionElement(tempElement);
                    super.processElementUsages(referenceIdPsiElement, processor, options);

                }

        );
        return true;
    }


}
