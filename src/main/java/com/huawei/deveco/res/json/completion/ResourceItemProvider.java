/*
 * Offers resource reference completions in a JSON string whose text, with quotes removed, starts
 * with "$", for the resource type that ResourceTypePattern stored in the processing context. It
 * collects the module's resource names and the system repository's names for that type. Each name
 * becomes a reference string: "$" or "$ohos:", then the type name, a colon, and the bare resource
 * name. When HosResourceUtil treats the edited file as lying in a resource subdirectory, the entry
 * whose "name" property encloses the caret is dropped from the module names, so a resource is not
 * offered as a reference to itself.
 */
package com.huawei.deveco.res.json.completion;

import com.huawei.deveco.res.common.ResourceType;
import com.huawei.deveco.res.rrm.ResourceRepositoryManager;
import com.huawei.deveco.res.rrm.SystemResourceRepository;
import com.huawei.deveco.res.utils.HosResourceUtil;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionProvider;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.json.psi.JsonObject;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.util.ProcessingContext;

import java.util.Collection;
import java.util.Collections;
import java.util.Locale;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;

/**
 * Provider of the related resource Completion item names
 */
public class ResourceItemProvider extends CompletionProvider<CompletionParameters> {
    @Override
    protected void addCompletions(@NotNull CompletionParameters completionParameters,
                                  @NotNull ProcessingContext processingContext,
                                  @NotNull CompletionResultSet completionResultSet) {
        PsiElement psiElement = completionParameters.getPosition();
        // The position text of a JSON string literal includes its quote characters, so they are
        // stripped before the "$" check looks at the first character of the content.
        String positionText = psiElement.getText().replace("\"", "");
        if (!positionText.startsWith("$")) {
            return;
        }
        // ResourceTypePattern.accepts writes this key only after a successful match and never for
        // THEME, so null means no usable type and no items are added.
        ResourceType resType = processingContext.get(ResourceTypePattern.RESOURCE_TYPE_KEY);
        if (resType == null) {
            return;
        }
        PsiFile editingFile = completionParameters.getOriginalFile();
        // An empty selfName excludes nothing from the module names, unless a repository key is
        // itself empty.
        String selfName = "";
        boolean isElementJsonFile = HosResourceUtil.isInResourceSubdirectory(editingFile, null);
        if (isElementJsonFile) {
            PsiElement positionElement = completionParameters.getPosition();
            JsonObject parent = HosResourceUtil.getJsonFirstObject(positionElement);
            assert (parent != null);
            String nameValue = HosResourceUtil.getJsonPropertyValue(parent, "name");
            if (StringUtil.isNotEmpty(nameValue)) {
                // This follows the repository key shape "<display name>_<name>", so the filter in
                // getCompletionNamesForModule can compare keys directly.
                selfName = String.format(Locale.ENGLISH, "%s_%s", resType.getDisplayName(), nameValue); //$NON-NLS-1$
            }
        }
        // Module items are added before system items, each as a plain LookupElement, and nothing
        // here removes a name that appears in both lists.
        Stream.of(getCompletionNamesForModule(resType, editingFile, selfName),
                getCompletionNamesForSystem(resType, editingFile))
                .flatMap(Collection::stream)
                .forEach(itemName ->
                        completionResultSet.addElement(
                                LookupElementBuilder.create(itemName)));
    }

    /**
     * Gets camplettion item names for the module resources
     *
     * @param resType  the resource type
     * @param editingFile the PsiFile inserting strings
     * @param selfName self resource name for filtering
     * @return The item names of the module
     */
    private Collection<String> getCompletionNamesForModule(ResourceType resType, PsiFile editingFile, String selfName) {
        Module module = ModuleUtil.findModuleForFile(editingFile);
        // A file that belongs to no module gets no module items.
        if (module == null) {
            return Collections.emptyList();
        }
        // Only module names are checked against selfName; system names are never filtered.
        return ResourceRepositoryManager.getAppResources(module).getResources(resType).keySet().stream()
                .filter(resName -> !resName.equals(selfName))
                .map(resName -> getCompletionItemName(resName, resType, false))
                .collect(Collectors.toList());
    }

    /**
     * Gets camplettion item names for the system resources
     *
     * @param resType  the resource type
     * @param editingFile the PsiFile inserting strings
     * @return The item names of the system
     */
    private Collection<String> getCompletionNamesForSystem(ResourceType resType, PsiFile editingFile) {
        Project project = editingFile.getProject();
        Module module = ModuleUtil.findModuleForFile(editingFile);
        if (module == null) {
            return Collections.emptyList();
        }
        // The module is passed so that the system repository can choose which names apply to it.
        return SystemResourceRepository.getInstance(project).getResourceNames(resType, module).stream()
                .map(resName -> getCompletionItemName(resName, resType, true))
                .collect(Collectors.toList());
    }

    @NotNull
    private String getCompletionItemName(String resName, ResourceType resType, boolean isSystemResource) {
        String prefix = isSystemResource ? "$ohos:" : "$";
        String typeName = resType.getName();
        String displayName = resType.getDisplayName();
        // Keys carry the display name plus one separator, so this many leading characters are
        // dropped. For example, a display name of 6 characters and the key "xxxxxx_title" give
        // "title", so the result is prefix + typeName + ":title".
        return prefix + typeName + ":" + resName.substring(displayName.length() + 1);
    }
}
