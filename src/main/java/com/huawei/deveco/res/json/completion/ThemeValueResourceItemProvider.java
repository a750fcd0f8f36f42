/*
 * Completes resource references for theme values. It walks a fixed set of value resource types,
 * skips any that the ResourceType does not mark as referenceable, and takes names of each
 * remaining type from one source: the module repository if it holds any resource of that type,
 * otherwise the system repository. Each name becomes "$<type>:<name>", or "$ohos:<type>:<name>"
 * for system resources. All items are gathered in one set and added to the result together.
 */
package com.huawei.deveco.res.json.completion;

import com.huawei.deveco.res.common.ResourceType;
import com.huawei.deveco.res.rrm.LocalResourceRepository;
import com.huawei.deveco.res.rrm.ResourceRepositoryManager;
import com.huawei.deveco.res.rrm.SystemResourceRepository;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionProvider;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.psi.PsiFile;
import com.intellij.util.ProcessingContext;

import java.util.Collection;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

class ThemeValueResourceItemProvider extends CompletionProvider<CompletionParameters> {
    private static final Logger LOG = Logger.getInstance(ThemeValueResourceItemProvider.class);
    /**
     * EnumSet iterates in the enum's declaration order, not in the order listed here.
     */
    private static final Set<ResourceType> VALUE_RESOURCE_TYPES = EnumSet.of(
            ResourceType.BOOLEAN, ResourceType.COLOR, ResourceType.FLOAT, ResourceType.INTARRAY,
            ResourceType.INTEGER, ResourceType.PATTERN, ResourceType.PLURALS, ResourceType.STRARRAY,
            ResourceType.STRING, ResourceType.GRAPHIC, ResourceType.ANIMATION, ResourceType.MEDIA,
            ResourceType.LAYOUT);

    @Override
    protected void addCompletions(@NotNull CompletionParameters completionParameters,
                                  @NotNull ProcessingContext processingContext,
                                  @NotNull CompletionResultSet completionResultSet) {
        PsiFile psiFile = completionParameters.getOriginalFile();
        Module module = ModuleUtilCore.findModuleForFile(psiFile);
        if (module == null) {
            return;
        }
        // Both repositories are looked up once per completion and passed down for the per-type
        // checks.
        LocalResourceRepository localResourceRepository = ResourceRepositoryManager.getAppResources(module);
        SystemResourceRepository systemResourceRepository = SystemResourceRepository.getInstance(module.getProject());
        Set<LookupElement> resultSet = new HashSet<>();
        for (ResourceType type : VALUE_RESOURCE_TYPES) {
            // Types whose getCanBeReferenced is false are never offered, even though they are
            // listed in VALUE_RESOURCE_TYPES.
            if (type.getCanBeReferenced()) {
                addResourceReferenceValues(module, localResourceRepository, systemResourceRepository, type, resultSet);
            }
        }
        completionResultSet.addAllElements(resultSet);
    }

    private void addResourceReferenceValues(Module module,
                                            LocalResourceRepository localResourceRepository,
                                            SystemResourceRepository systemResourceRepository,
                                            ResourceType type,
                                            Set<LookupElement> result) {
        // The sources are exclusive per type: if the module has even one resource of a type, no
        // system resources of that type are offered.
        if (localResourceRepository.hasResources(type)) {
            result.addAll(getThemeValueOfModule(module, type));
        } else if (systemResourceRepository.hasResources(module, type)) {
            result.addAll(getThemeValueOfSystem(module, type));
        } else {
            // A type found in neither repository only writes a debug log line and adds nothing.
            LOG.debug("has not the type resource:" + type.getName()); //$NON-NLS-1$
        }
    }

    private Collection<LookupElement> getThemeValueOfModule(Module module, ResourceType type) {
        // Names are collected into a Set here rather than a List, and then merged into the
        // caller's set.
        return ResourceRepositoryManager.getAppResources(module).getResources(type).keySet().stream()
                .map(resName -> getCompletionItemName(resName, type, false))
                .collect(Collectors.toSet());
    }

    private Collection<LookupElement> getThemeValueOfSystem(Module module, ResourceType type) {
        // The module is passed so that the system repository can choose which names apply to it.
        return SystemResourceRepository.getInstance(module.getProject()).getResourceNames(type, module).stream()
                .map(resName -> getCompletionItemName(resName, type, true))
                .collect(Collectors.toSet());
    }

    @NotNull
    private LookupElement getCompletionItemName(String resName, ResourceType resType, boolean isSystemResource) {
        String prefix = isSystemResource ? "$ohos:" : "$";
        String typeName = resType.getName();
        String displayName = resType.getDisplayName();
        // Builds the same reference shape as ResourceItemProvider. For example, if the display
        // name has 6 characters, the key "xxxxxx_title" gives prefix + typeName + ":title".
        String info = prefix + typeName + ":" + resName.substring(displayName.length() + 1);
        return LookupElementBuilder.create(info);
    }

}
