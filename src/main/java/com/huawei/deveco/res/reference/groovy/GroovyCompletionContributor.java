/*
 * Offers module names as completion items inside string literals in Groovy Gradle scripts. Four
 * PSI patterns describe where the caret may sit, and the constructor pairs each with a provider.
 * Every provider maps the caret to its module, stops when none is found, then walks the project's
 * module list and filters it with HarmonyModuleTypeUtil checks. Three providers emit names
 * prefixed with ':', while COMPLETION_PROVIDER_FOR_ENTRY emits bare names; the module list is read
 * anew on every completion.
 */
package com.huawei.deveco.res.reference.groovy;

import com.huawei.deveco.res.utils.HarmonyModuleTypeUtil;
import com.intellij.codeInsight.completion.CompletionContributor;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionProvider;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.completion.CompletionType;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.patterns.PlatformPatterns;
import com.intellij.patterns.PsiElementPattern;
import com.intellij.patterns.StandardPatterns;
import com.intellij.psi.PsiElement;
import com.intellij.util.ProcessingContext;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.groovy.lang.psi.GroovyPsiElement;
import org.jetbrains.plugins.groovy.lang.psi.api.statements.expressions.GrApplicationStatement;
import org.jetbrains.plugins.groovy.lang.psi.api.statements.expressions.GrCommandArgumentList;
import org.jetbrains.plugins.groovy.lang.psi.api.statements.expressions.GrReferenceExpression;
import org.jetbrains.plugins.groovy.lang.psi.api.statements.expressions.literals.GrLiteral;
import org.jetbrains.plugins.groovy.lang.psi.impl.statements.arguments.GrArgumentListImpl;
import org.jetbrains.plugins.groovy.lang.psi.impl.statements.expressions.path.GrMethodCallExpressionImpl;

/**
 * Completes module names in Gradle build and settings scripts.
 */
public class GroovyCompletionContributor extends CompletionContributor {
    /**
     * Matches a leaf inside a literal that is an argument of a method call used as a command
     * argument, in a statement whose first child's text starts with "entry", such as the literal
     * in entryImplementation project(':x').
     */
    private static final PsiElementPattern.Capture<PsiElement> ENTRY_IMPLEMENTATION_CAPTURE =
            PlatformPatterns.psiElement().withParent(
                    PlatformPatterns.psiElement(GrLiteral.class)
                            .withParent(PlatformPatterns.psiElement(GrArgumentListImpl.class)
                                    .withParent(
                                            PlatformPatterns.psiElement(GrMethodCallExpressionImpl.class)
                                                    .withParent(
                                                            PlatformPatterns.psiElement(GrCommandArgumentList.class)
                                                                    .withParent(
                                                                            PlatformPatterns.psiElement(
                                                                                    GrApplicationStatement.class).withFirstChild(
                                                                                    PlatformPatterns.psiElement().withText(
                                                                                            StandardPatterns.string().startsWith("entry")))))
                                    )));

    /**
     * Same depth as the entry pattern but with any Groovy elements, and the fourth ancestor's
     * first child must not start with "entry", so implementation project(':x') matches here and
     * not above.
     */
    private static final PsiElementPattern.Capture<PsiElement> IMPLEMENTATION_CAPTURE =
            PlatformPatterns.psiElement().withParent(
                    PlatformPatterns.psiElement(GrLiteral.class)
                            .withParent(PlatformPatterns.psiElement(GroovyPsiElement.class)
                                    .withParent(
                                            PlatformPatterns.psiElement(GroovyPsiElement.class)
                                                    .withParent(
                                                            PlatformPatterns.psiElement(
                                                                    GroovyPsiElement.class
                                                            ).withParent(PlatformPatterns.psiElement(GroovyPsiElement.class).withFirstChild(
                                                                    PlatformPatterns.psiElement().withText(
                                                                            StandardPatterns.not(StandardPatterns.string().startsWith("entry")))))
                                                    )
                                    )));

    /**
     * The broadest pattern: any literal directly in an argument list, so it also matches wherever
     * the entry and entryModules patterns match; ALL_PROVIDER then restricts it by file name.
     */
    private static final PsiElementPattern.Capture<PsiElement> GRADLE_SETTINGS_CAPTURE =
            PlatformPatterns.psiElement().withParent(
                    PlatformPatterns.psiElement(GrLiteral.class)
                            .withParent(PlatformPatterns.psiElement(GrArgumentListImpl.class)
                            ));

    /**
     * The statement's first child must be a reference whose text is exactly entryModules, not
     * merely starting with it.
     */
    private static final PsiElementPattern.Capture<PsiElement> ENTRY_MODULES_CAPTURE =
            PlatformPatterns.psiElement().withParent(
                    PlatformPatterns.psiElement(GrLiteral.class)
                            .withParent(PlatformPatterns.psiElement(GrArgumentListImpl.class)
                                    .withParent(
                                            PlatformPatterns.psiElement(GrApplicationStatement.class).withFirstChild(
                                                    PlatformPatterns.psiElement(GrReferenceExpression.class).withText("entryModules"))
                                    )));

    /**
     * Offers every entry module other than the current one, but only when the current module is a
     * feature module.
     */
    private static final CompletionProvider<CompletionParameters> ENTRY_PROVIDER = new CompletionProvider<CompletionParameters>() {
        public void addCompletions(@NotNull CompletionParameters parameters, @NotNull ProcessingContext context,
                                   @NotNull CompletionResultSet resultSet) {

            PsiElement psiElement = parameters.getPosition();
            // A caret outside any module yields no items.
            Module currentModule = ModuleUtilCore.findModuleForPsiElement(psiElement);
            if (currentModule == null) {
                return;
            }

            Module[] modules = ModuleManager.getInstance(currentModule.getProject()).getModules();
            if (!HarmonyModuleTypeUtil.isFeatureModule(currentModule)) {
                return;
            }

            for (Module module : modules) {
                // Identity comparison skips the module being edited, so it never suggests itself.
                if (module == currentModule) {
                    continue;
                }
                if (HarmonyModuleTypeUtil.isEntryModule(module)) {
                    // e.g. an entry module named phone becomes the item :phone.
                    resultSet.addElement(LookupElementBuilder.create(":" + module.getName()));
                }
            }
        }
    };
    /**
     * Offers every module that is not the project module, the current one included, and only in
     * settings.gradle.
     */
    private static final CompletionProvider<CompletionParameters> ALL_PROVIDER = new CompletionProvider<CompletionParameters>() {
        public void addCompletions(@NotNull CompletionParameters parameters, @NotNull ProcessingContext context,
                                   @NotNull CompletionResultSet resultSet) {

            PsiElement psiElement = parameters.getPosition();
            Module currentModule = ModuleUtilCore.findModuleForPsiElement(psiElement);
            if (currentModule == null) {
                return;
            }

            Module[] modules = ModuleManager.getInstance(currentModule.getProject()).getModules();
            // The check is an exact, case-sensitive file-name match, so in any other script this
            // provider adds nothing.
            if (psiElement.getContainingFile().getName().equals("settings.gradle")) {
                for (Module module : modules) {
                    if (!HarmonyModuleTypeUtil.isProjectModule(module)) {
                        resultSet.addElement(LookupElementBuilder.create(":" + module.getName()));
                    }
                }
            }
        }
    };
    /**
     * In settings.gradle behaves like ALL_PROVIDER; in other scripts offers modules the current
     * one may depend on.
     */
    private static final CompletionProvider<CompletionParameters> HAR_AND_JAVAMODULE_PROVIDER = new CompletionProvider<CompletionParameters>() {
        public void addCompletions(@NotNull CompletionParameters parameters, @NotNull ProcessingContext context,
                                   @NotNull CompletionResultSet resultSet) {

            PsiElement psiElement = parameters.getPosition();
            Module currentModule = ModuleUtilCore.findModuleForPsiElement(psiElement);
            if (currentModule == null) {
                return;
            }

            Module[] modules = ModuleManager.getInstance(currentModule.getProject()).getModules();
            if (psiElement.getContainingFile().getName().equals("settings.gradle")) {
                for (Module module : modules) {
                    if (!HarmonyModuleTypeUtil.isProjectModule(module)) {
                        resultSet.addElement(LookupElementBuilder.create(":" + module.getName()));
                    }
                }
            } else {
                for (Module module : modules) {
                    // Skips the current module before the type filter below.
                    if (module == currentModule) {
                        continue;
                    }
                    // Java modules may only depend on Java modules; others may also use HAR modules
                    if (HarmonyModuleTypeUtil.isJavaModule(currentModule)) {
                        if (HarmonyModuleTypeUtil.isJavaModule(module)) {
                            resultSet.addElement(LookupElementBuilder.create(":" + module.getName()));
                        }
                    } else {
                        // e.g. from a non-Java module app, with lib a HAR module, util a Java
                        // module and entry neither, only :lib and :util are offered.
                        if (HarmonyModuleTypeUtil.isHarModule(module) || HarmonyModuleTypeUtil.isJavaModule(module)) {
                            resultSet.addElement(LookupElementBuilder.create(":" + module.getName()));
                        }
                    }
                }
            }
        }
    };
    /**
     * Like ENTRY_PROVIDER, but names carry no ':' prefix and the current module is not skipped.
     */
    private static final CompletionProvider<CompletionParameters> COMPLETION_PROVIDER_FOR_ENTRY = new CompletionProvider<CompletionParameters>() {
        public void addCompletions(@NotNull CompletionParameters parameters, @NotNull ProcessingContext context,
                                   @NotNull CompletionResultSet resultSet) {

            PsiElement psiElement = parameters.getPosition();
            Module currentModule = ModuleUtilCore.findModuleForPsiElement(psiElement);
            if (currentModule == null) {
                return;
            }

            Module[] modules = ModuleManager.getInstance(currentModule.getProject()).getModules();
            if (!HarmonyModuleTypeUtil.isFeatureModule(currentModule)) {
                return;
            }

            for (Module module : modules) {
                if (HarmonyModuleTypeUtil.isEntryModule(module)) {
                    resultSet.addElement(LookupElementBuilder.create(module.getName()));
                }
            }
        }
    };

    /**
     * All four pairs use basic completion; where several patterns match one caret, each matching
     * provider contributes its items.
     */
    public GroovyCompletionContributor() {
        extend(CompletionType.BASIC, ENTRY_IMPLEMENTATION_CAPTURE, ENTRY_PROVIDER);
        extend(CompletionType.BASIC, IMPLEMENTATION_CAPTURE, HAR_AND_JAVAMODULE_PROVIDER);
        extend(CompletionType.BASIC, ENTRY_MODULES_CAPTURE, COMPLETION_PROVIDER_FOR_ENTRY);
        extend(CompletionType.BASIC, GRADLE_SETTINGS_CAPTURE, ALL_PROVIDER);
    }
}
