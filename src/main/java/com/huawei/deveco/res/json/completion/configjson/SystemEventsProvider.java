/*
 * Completes common event strings in a JSON config file from the SDK class
 * ohos.event.commonevent.CommonEventSupport. addCompletions finds the caret's module, resolves
 * that class in the module with its dependencies and libraries, and offers the literal value of
 * each of its fields. When the module or the class is missing, no suggestions are added.
 * reportNull names the null argument in an IllegalArgumentException.
 */
package com.huawei.deveco.res.json.completion.configjson;

import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionProvider;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.util.ProcessingContext;

import java.util.Arrays;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

public class SystemEventsProvider extends CompletionProvider<CompletionParameters> {
    public SystemEventsProvider() {
    }

    protected void addCompletions(@NotNull CompletionParameters completionParameters, @NotNull ProcessingContext processingContext, @NotNull CompletionResultSet completionResultSet) {
        if (completionParameters == null) {
            reportNull(0);
        }

        if (processingContext == null) {
            reportNull(1);
        }

        if (completionResultSet == null) {
            reportNull(2);
        }

        PsiElement psiElement = completionParameters.getPosition();
        String originText = psiElement.getText().replace("\"", "");
        // Text starting with "." or ":" once quotes are stripped is left without suggestions.
        if (!originText.startsWith(".") && !originText.startsWith(":")) {
            Module currentModule = ModuleUtilCore.findModuleForPsiElement(psiElement);
            if (currentModule == null) {
                return;
            } else {
                // The class is looked up through the module's scope with dependencies and
                // libraries, so an SDK jar on the classpath is enough.
                PsiClass globalEventClass = JavaPsiFacade.getInstance(currentModule.getProject()).findClass("ohos.event.commonevent.CommonEventSupport", GlobalSearchScope.moduleWithDependenciesAndLibrariesScope(currentModule));
                if (globalEventClass != null) {
                    // Unlike the action provider there is no name filter, and getAllFields
                    // includes inherited fields too. Each suggestion is the field's initializer
                    // text without quotes, and a field with no initializer makes requireNonNull
                    // throw.
                    Arrays.stream(globalEventClass.getAllFields()).forEach((field) -> {
                        completionResultSet.addElement(LookupElementBuilder.create(Objects.requireNonNull(field.getInitializer()).getText().replace("\"", "")));
                    });
                }

            }
        }
    }

    private static void reportNull(int code) {
        Object[] args = new Object[3];
        // Code 0 reaches default and names completionParameters; codes 1 and 2 name the other two
        // parameters.
        switch (code) {
            default:
                args[0] = "completionParameters";
                break;
            case 1:
                args[0] = "processingContext";
                break;
            case 2:
                args[0] = "completionResultSet";
        }

        args[1] = "com/huawei/deveco/res/json/completion/configjson/SystemEventsProvider";
        args[2] = "addCompletions";
        throw new IllegalArgumentException(String.format("Argument for @NotNull parameter '%s' of %s.%s must not be null", args));
    }
}
