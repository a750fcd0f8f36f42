/*
 * Provides the JUnit 4 flavour of the Java test framework. Test classes, test methods, ignored
 * methods, suites and parameterized classes are recognised through JUnitUtil and org.junit
 * annotations. Setup, teardown, test, parameter and class templates are named by fixed file names,
 * which OhosJavaIntegrationUtils resolves through MethodKind and loads as code templates.
 * findOrCreateSetUpMethod reuses an existing @Before method where there is one and otherwise
 * inserts a new method into the class.
 */
package com.huawei.ohostest.junit;

import com.huawei.ohostest.config.CreateGenerator;
import com.huawei.ohostest.config.CreateJavaGenerator;
import com.huawei.ohostest.config.HarmonyTestBundle;
import com.huawei.ohostest.utils.IconUtills;
import com.intellij.codeInsight.AnnotationUtil;
import com.intellij.codeInsight.intention.AddAnnotationFix;
import com.intellij.execution.configurations.ConfigurationType;
import com.intellij.execution.junit.JUnitConfigurationType;
import com.intellij.execution.junit.JUnitUtil;
import com.intellij.execution.junit2.info.MethodLocation;
import com.intellij.ide.fileTemplates.FileTemplateDescriptor;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.roots.ExternalLibraryDescriptor;
import com.intellij.openapi.ui.Messages;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementFactory;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.codeStyle.JavaCodeStyleManager;
import com.intellij.util.IncorrectOperationException;

import java.util.Optional;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

public class OhosJUnitFramework extends OhosJavaFramework {
    public OhosJUnitFramework() {
    }

    public @NotNull String getName() {
        return HarmonyTestBundle.message("harmonyos.testframework.name");
    }

    public @NotNull Icon getIcon() {
        return IconUtills.HARMONYOS_JUNIT_SVG;
    }

    /**
     * Fully qualified name of the annotation that marks a test, here JUnit 4's Test.
     */
    protected String getMarkerClassFQName() {
        return "org.junit.Test";
    }

    public Optional<ExternalLibraryDescriptor> getFrameworkLibraryDescriptor() {
        return Optional.of(HarmonyExternalLibraryDescriptor.HARMONYTEST);
    }

    public Optional<String> getDefaultSuperClass() {
        return Optional.empty();
    }

    /**
     * With canBePotential set, any class under test sources counts, even one without tests yet;
     * otherwise JUnitUtil must see a JUnit 4 test class.
     */
    protected boolean isTestClass(PsiClass clazz, boolean canBePotential) {
        return canBePotential ? isUnderTestSources(clazz) : JUnitUtil.isJUnit4TestClass(clazz, false);
    }

    protected Optional<PsiMethod> findSetUpMethod(@NotNull PsiClass clazz) {
        if (clazz == null) {
            return Optional.empty();
        } else {
            PsiMethod[] methods = clazz.getMethods();
            int count = methods.length;

            for (int i = 0; i < count; ++i) {
                PsiMethod method = methods[i];
                if (AnnotationUtil.isAnnotated(method, "org.junit.Before", 0)) {
                    return Optional.of(method);
                }
            }

            return Optional.empty();
        }
    }

    protected Optional<PsiMethod> findTearDownMethod(@NotNull PsiClass clazz) {
        if (clazz == null) {
            return Optional.empty();
        } else {
            PsiMethod[] methods = clazz.getMethods();
            int count = methods.length;

            for (int i = 0; i < count; ++i) {
                PsiMethod method = methods[i];
                if (AnnotationUtil.isAnnotated(method, "org.junit.After", 0)) {
                    return Optional.of(method);
                }
            }

            return Optional.empty();
        }
    }

    /**
     * Public entry point that fixes the class-level and per-test setup annotations to JUnit 4's
     * BeforeClass and Before.
     */
    protected Optional<PsiMethod> findOrCreateSetUpMethod(PsiClass clazz) throws IncorrectOperationException {
        String beforeClassAnnotationName = "org.junit.BeforeClass";
        String beforeAnnotationName = "org.junit.Before";
        return this.findOrCreateSetUpMethod(clazz, beforeClassAnnotationName, beforeAnnotationName);
    }

    private Optional<PsiMethod> findOrCreateSetUpMethod(PsiClass clazz, String beforeClassAnnotationName,
            String beforeAnnotationName) {

        PsiMethod result = findSetUpMethod(clazz).orElse(null);
        if (result != null) {
            return Optional.of(result);
        } else {
            PsiManager manager = clazz.getManager();
            PsiElementFactory factory = JavaPsiFacade.getInstance(manager.getProject()).getElementFactory();
            // The pattern method comes from createSetUpPatternMethod; without one, nothing is
            // inserted and the result is empty.
            result = createSetUpPatternMethod(factory).orElse(null);
            if (result == null) {
                return Optional.empty();
            } else {
                // Looks only in this class, not its bases, for a method with the pattern's
                // signature, so that a clash can be settled by reusing that method.
                PsiMethod existingMethod = clazz.findMethodBySignature(result, false);
                if (existingMethod != null) {
                    if (AnnotationUtil.isAnnotated(existingMethod, beforeClassAnnotationName, 0)) {
                        return Optional.of(existingMethod);
                    }

                    // In unit-test mode the dialog is skipped and 0, the OK result, is assumed. On
                    // OK, Before is added to the existing method, which is then returned; on any
                    // other answer, control goes on to insert the pattern method.
                    int exit = ApplicationManager.getApplication().isUnitTestMode() ? 0 : Messages.showOkCancelDialog(
                            "Method setUp already exist but is not annotated as @Before. Annotate?", "Create SetUp",
                            Messages.getWarningIcon());
                    if (exit == 0) {
                        (new AddAnnotationFix(beforeAnnotationName, existingMethod, new String[0])).invoke(
                                existingMethod.getProject(), null, existingMethod.getContainingFile());
                        return Optional.of(existingMethod);
                    }
                }

                // Placing the new method before the first test method keeps setup above the tests;
                // with no test method it is appended to the class.
                PsiMethod testMethod = JUnitUtil.findFirstTestMethod(clazz);
                PsiElement psiElement;
                if (testMethod != null) {
                    // addBefore and add return the element placed in the class, which replaces the
                    // pattern so the shortening below acts on the inserted method.
                    psiElement = clazz.addBefore(result, testMethod);
                    if (psiElement instanceof PsiMethod) {
                        result = (PsiMethod) psiElement;
                    }
                } else {
                    psiElement = clazz.add(result);
                    if (psiElement instanceof PsiMethod) {
                        result = (PsiMethod) psiElement;
                    }
                }

                JavaCodeStyleManager.getInstance(manager.getProject()).shortenClassReferences(result);
                return Optional.of(result);
            }
        }
    }

    public boolean isIgnoredMethod(PsiElement psiElement) {
        PsiMethod method = psiElement instanceof PsiMethod ? JUnitUtil.getTestMethod(psiElement) : null;
        return method != null && AnnotationUtil.isAnnotated(method, "org.junit.Ignore", 0);
    }

    /**
     * abstractCheck is passed on to JUnitUtil unchanged; elements that are not methods are never
     * test methods.
     */
    public boolean isTestMethod(PsiElement psiElement, boolean abstractCheck) {
        return psiElement instanceof PsiMethod && JUnitUtil.getTestMethod(psiElement, abstractCheck) != null;
    }

    /**
     * Judges the method in the context of psiClass rather than only its declaring class.
     */
    public boolean isTestMethod(PsiMethod psiMethod, PsiClass psiClass) {
        return JUnitUtil.isTestMethod(MethodLocation.elementInClass(psiMethod, psiClass));
    }

    /**
     * Runs made with the standard JUnit configuration type belong to this framework.
     */
    public boolean isMyConfigurationType(ConfigurationType configurationType) {
        return configurationType instanceof JUnitConfigurationType;
    }

    /**
     * This file name and the four below are looked up as code templates by
     * OhosJavaIntegrationUtils, so each must match a template name exactly, including ".java";
     * otherwise the generated text comes out empty.
     */
    public Optional<FileTemplateDescriptor> getSetUpMethodFileTemplateDescriptor() {
        return Optional.of(new FileTemplateDescriptor("HarmonyJUnit SetUp Method.java"));
    }

    public Optional<FileTemplateDescriptor> getTearDownMethodFileTemplateDescriptor() {
        return Optional.of(new FileTemplateDescriptor("HarmonyJUnit TearDown Method.java"));
    }

    public Optional<FileTemplateDescriptor> getTestMethodFileTemplateDescriptor() {
        return Optional.of(new FileTemplateDescriptor("HarmonyJUnit Test Method.java"));
    }

    public Optional<FileTemplateDescriptor> getParametersMethodFileTemplateDescriptor() {
        return Optional.of(new FileTemplateDescriptor("HarmonyJUnit Parameters Method.java"));
    }

    public Optional<FileTemplateDescriptor> getTestClassFileTemplateDescriptor() {
        return Optional.of(new FileTemplateDescriptor("HarmonyJUnit Test Class.java"));
    }

    @NotNull
    public CreateGenerator getGenerator() {
        return new CreateJavaGenerator();
    }

    @NotNull
    public String getFileTemplatesName() {
        String templatesName = HarmonyTestBundle.message("harmonyos.java.json.name");

        return templatesName;
    }

    public char getMnemonic() {
        return '4';
    }

    public boolean isSuiteClass(PsiClass psiClass) {
        PsiAnnotation annotation = JUnitUtil.getRunWithAnnotation(psiClass);
        return annotation != null && JUnitUtil.isInheritorOrSelfRunner(annotation, new String[]{"org.junit.runners.Suite"});
    }

    public boolean isParameterized(PsiClass clazz) {
        PsiAnnotation annotation = JUnitUtil.getRunWithAnnotation(clazz);
        return annotation != null && JUnitUtil.isParameterized(annotation);
    }

    /**
     * Returns the first method that is public, static and annotated with Parameterized.Parameters;
     * returns empty for a null class or when no method matches.
     */
    public Optional<PsiMethod> findParametersMethod(PsiClass clazz) {
        if (clazz == null) {
            return Optional.empty();
        } else {
            PsiMethod[] methods = clazz.getMethods();
            int count = methods.length;

            for (int i = 0; i < count; ++i) {
                PsiMethod method = methods[i];
                if (method.hasModifierProperty("public") && method.hasModifierProperty("static") && AnnotationUtil.isAnnotated(
                        method, "org.junit.runners.Parameterized.Parameters", 0)) {
                    return Optional.of(method);
                }
            }

            return Optional.empty();
        }
    }
}
