/*
 * Completes a theme's parent reference in JSON resources with theme names from the module and from
 * the system repository. Module themes are offered as bare names, and system themes with the
 * "ohos:theme:" prefix. The theme whose "name" property encloses the caret is left out of the
 * module names. Both lists are gathered into one HashSet and added to the result in a single call.
 */
package com.huawei.deveco.res.json.completion;

import com.huawei.deveco.res.common.ResourceType;
import com.huawei.deveco.res.rrm.ResourceRepositoryManager;
import com.huawei.deveco.res.rrm.SystemResourceRepository;
import com.huawei.deveco.res.utils.HosResourceUtil;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionProvider;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.json.psi.JsonObject;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.util.ProcessingContext;

import java.util.Collection;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

/**
 * Each item is built as a LookupElement directly instead of a plain string.
 */
class ThemeParentResourceItemProvider extends CompletionProvider<CompletionParameters> {
    @Override
    protected void addCompletions(@NotNull CompletionParameters completionParameters,
                                  @NotNull ProcessingContext processingContext,
                                  @NotNull CompletionResultSet completionResultSet) {
        PsiFile psiFile = completionParameters.getOriginalFile();
        Module module = ModuleUtilCore.findModuleForFile(psiFile);
        // Without a module there are no repositories to read, so nothing is offered.
        if (module == null) {
            return;
        }
        PsiElement positionElement = completionParameters.getPosition();
        JsonObject parent = HosResourceUtil.getJsonFirstObject(positionElement);
        String selfName = "";
        // If no enclosing object is found, selfName stays empty and no module theme is filtered
        // out.
        if (parent != null) {
            String nameValue = HosResourceUtil.getJsonPropertyValue(parent, "name");
            if (StringUtil.isNotEmpty(nameValue)) {
                // Uses the same "<display name>_<name>" shape as the THEME repository keys, so the
                // filter can compare them directly.
                selfName = String.format(Locale.ENGLISH, "%s_%s", ResourceType.THEME.getDisplayName(), nameValue); //$NON-NLS-1$
            }
        }
        Set<LookupElement> resultSet = new HashSet<>();
        resultSet.addAll(getThemeNameOfModule(module, selfName));
        resultSet.addAll(getThemeNameOfSystem(module));
        completionResultSet.addAllElements(resultSet);
    }

    private Collection<LookupElement> getThemeNameOfModule(Module module, String selfName) {
        // Only module theme names pass through the selfName filter; system themes are never
        // filtered.
        return ResourceRepositoryManager.getAppResources(module).getResources(ResourceType.THEME).keySet().stream()
                .filter(resName -> !resName.equals(selfName))
                .map(resName -> getCompletionItemName(resName, false))
                .collect(Collectors.toList());
    }

    private Collection<LookupElement> getThemeNameOfSystem(Module module) {
        return SystemResourceRepository.getInstance(module.getProject()).getResourceNames(ResourceType.THEME, module).stream()
                .map(resName -> getCompletionItemName(resName, true))
                .collect(Collectors.toList());
    }

    @NotNull
    private LookupElement getCompletionItemName(String resName, boolean isSystemResource) {
        String displayName = ResourceType.THEME.getDisplayName();
        // Drops the theme display name and its one-character separator, so a display name of 5
        // characters and the key "xxxxx_Dark" leave "Dark".
        String reallyResName = resName.substring(displayName.length() + 1);
        // Unlike the other providers, this adds no leading "$" or type segment for module themes;
        // only system themes get a prefix.
        String info = isSystemResource ? "ohos:theme:" + reallyResName : reallyResName;
        return LookupElementBuilder.create(info);
    }

}
