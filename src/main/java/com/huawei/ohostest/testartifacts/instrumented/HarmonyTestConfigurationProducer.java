/*
 * Builds Harmony test run configurations from an editor or project-view context, and later
 * recognizes which existing configuration matches a caret position. setupConfigurationFromContext
 * rejects the context unless it has a module, a location, a Java facet, test-artifact scopes and a
 * file inside a Harmony test source. It then sets the runner class and hands off to
 * setConfigurationData, which tries a whole package first, then either a Java method and class or
 * a JS test call and file-level suite. Every successful setup goes through setupConfiguration,
 * which records the source element, the module and a target selection mode borrowed from existing
 * run configurations. isConfigurationFromContext recomputes package, class and method names from
 * the caret and compares them with the stored PACKAGE_NAME, CLASS_NAME and METHOD_NAME for the
 * stored TESTING_TYPE.
 */
package com.huawei.ohostest.testartifacts.instrumented;

import com.android.tools.idea.AndroidPsiUtils;
import com.android.tools.idea.gradle.project.facet.java.JavaFacet;
import com.android.tools.idea.run.AndroidRunConfigurationBase;
import com.android.tools.idea.run.TargetSelectionMode;
import com.huawei.ace.language.JavaScriptFileType;
import com.huawei.ace.language.psi.JavaScriptArgumentList;
import com.huawei.ace.language.psi.JavaScriptArrowFunction;
import com.huawei.ace.language.psi.JavaScriptAsyncArrowFunction;
import com.huawei.ace.language.psi.JavaScriptAsyncFunctionExpression;
import com.huawei.ace.language.psi.JavaScriptExpression;
import com.huawei.ace.language.psi.JavaScriptExpressionStatement;
import com.huawei.ace.language.psi.JavaScriptFunctionExpression;
import com.huawei.ace.language.psi.JavaScriptPrimaryExpression;
import com.huawei.ace.language.psi.impl.JavaScriptCallExpressionImpl;
import com.huawei.ace.psi.JavaScriptFile;
import com.huawei.harmony.run.configuration.HarmonyRunConfigurationType;
import com.huawei.ohostest.testartifacts.scopes.HarmonyTestArtifactSearchScopes;
import com.huawei.ohostest.utils.Constant;
import com.huawei.ohostest.utils.CreateTestUtils;
import com.huawei.ohostest.utils.OhosTestUtils;
import com.intellij.execution.JavaExecutionUtil;
import com.intellij.execution.Location;
import com.intellij.execution.RunManager;
import com.intellij.execution.actions.ConfigurationContext;
import com.intellij.execution.actions.ConfigurationFromContext;
import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.ConfigurationType;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.execution.junit.JUnitUtil;
import com.intellij.execution.junit.JavaRunConfigurationProducerBase;
import com.intellij.execution.junit.JavaRuntimeConfigurationProducerBase;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.util.Comparing;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiPackage;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.Collection;
import java.util.List;
import java.util.Optional;

import org.jetbrains.android.facet.AndroidFacet;
import org.jetbrains.android.facet.AndroidFacetConfiguration;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Creates Harmony test run configurations from context (package, class, method).
 */
public class HarmonyTestConfigurationProducer extends JavaRunConfigurationProducerBase<HarmonyTestRunConfiguration> {

    /**
     * The factory the base producer uses to create the blank configuration that
     * setupConfigurationFromContext then fills in.
     */
    @NotNull
    public ConfigurationFactory getConfigurationFactory() {
        return HarmonyTestRunConfigurationType.getInstance();
    }

    /**
     * Finds a test package at the given location and configure {@code configuration} to run all the
     * tests in it
     *
     * @return True if {@code configuration} was pointing to a testing package and adjusted properly,
     * False (and don't adjust) otherwise.
     */
    private boolean setupAllInPackageConfiguration(
        HarmonyTestRunConfiguration configuration,
        PsiElement element,
        ConfigurationContext context,
        Ref<PsiElement> sourceElement) {
        // checkPackage yields a package only when the element stands for one, such as a directory,
        // so class, method and JS-file locations get null here and fall through to the later
        // setups in setConfigurationData.
        PsiPackage psiPackage = JavaRuntimeConfigurationProducerBase.checkPackage(element);
        if (psiPackage == null) {
            return false;
        }
        // test_type: 1 = JS, 0 = Java
        if (isJsPackage(element)) {
            configuration.test_type = Constant.TESTING_JS;
        } else {
            configuration.test_type = Constant.TESTING_JAVA;
        }
        String packageName = psiPackage.getQualifiedName();
        setupConfiguration(configuration, psiPackage, context, sourceElement);
        if (packageName.isEmpty()) {
            // Do not allow to run the default package.
            return false;
        }
        // TESTING_TYPE: 0 = package, 1 = class, 2 = method
        configuration.TESTING_TYPE = 0;
        configuration.PACKAGE_NAME = packageName;
        // Called after the type and name fields are set, so the generated name reflects the
        // package just chosen.
        configuration.setGeneratedName();
        return true;
    }

    /**
     * Finds a test class at the given location and configure {@code configuration} to run all the
     * tests in it
     *
     * @return True if {@code configuration} was pointing to a testing class and adjusted properly,
     * False (and don't adjust) otherwise.
     */
    private boolean setupClassConfiguration(
        HarmonyTestRunConfiguration configuration,
        PsiElement psiElement,
        ConfigurationContext context,
        Ref<PsiElement> sourceElement) {
        // The lookup is non-strict, so a caret on the class itself counts. The loop climbs
        // outward, so a caret in a nested non-test class picks the innermost enclosing class that
        // JUnitUtil accepts as a test class.
        PsiClass psiClass = AndroidPsiUtils.getPsiParentOfType(psiElement, PsiClass.class, false);
        while (psiClass != null) {
            if (JUnitUtil.isTestClass(psiClass)) {
                setupConfiguration(configuration, psiClass, context, sourceElement);
                configuration.TESTING_TYPE = 1;
                // The runtime-qualified form is stored, which for nested classes differs from the
                // source-qualified name; getJavaBoolean compares against the same form.
                configuration.CLASS_NAME = JavaExecutionUtil.getRuntimeQualifiedName(psiClass);
                configuration.setGeneratedName();
                return true;
            }
            psiClass = PsiTreeUtil.getParentOfType(psiClass, PsiClass.class);
        }
        return false;
    }

    /**
     * Finds a test method at the given location and configure {@code configuration} to run it
     *
     * @return True if {@code configuration} was pointing to a testing method and adjusted properly,
     * False (and don't adjust) otherwise.
     */
    private boolean setupMethodConfiguration(
            HarmonyTestRunConfiguration configuration,
            PsiElement element,
            ConfigurationContext context,
            Ref<PsiElement> sourceElement) {

        // Climbs outward through enclosing methods, so a caret in a method of a local or anonymous
        // class inside a test method resolves to that outer test method when the inner one is not
        // a test.
        PsiMethod elementMethod = AndroidPsiUtils.getPsiParentOfType(element, PsiMethod.class, false);
        while (elementMethod != null) {
            if (isTestMethod(elementMethod)) {
                PsiClass psiClass = elementMethod.getContainingClass();
                setupConfiguration(configuration, elementMethod, context, sourceElement);
                // isTestMethod has already returned false for a method without a containing class,
                // so this holds whenever this branch is reached.
                assert psiClass != null;
                configuration.TESTING_TYPE = 2;
                configuration.CLASS_NAME = JavaExecutionUtil.getRuntimeQualifiedName(psiClass);
                configuration.METHOD_NAME = elementMethod.getName();
                configuration.setGeneratedName();
                return true;
            }
            elementMethod = PsiTreeUtil.getParentOfType(elementMethod, PsiMethod.class);
        }
        return false;
    }

    private void setupConfiguration(HarmonyTestRunConfiguration configuration, PsiElement  element, ConfigurationContext context,
                                    Ref<PsiElement> sourceElement) {
        // On the path from setupConfigurationFromContext the module was already checked, so this
        // early return does not trigger there.
        Module module = context.getModule();
        if (module == null) {
            return;
        }

        // Set the source element to point to the element
        sourceElement.set(element);

        // Set the configuration module which users can override in the run configuration later.
        setupConfigurationModule(context, configuration);

        // Set target mode from other run configurations.
        TargetSelectionMode mode = getDefaultTargetSelectionMode(module, HarmonyTestRunConfigurationType.getInstance(),
                                                         HarmonyRunConfigurationType.getInstance()).orElse(null);
        // A null mode means no existing configuration offered one, so the configuration keeps its
        // own default target selection.
        if (mode != null) {
            configuration.getDeployTargetContext().setTargetSelectionMode(mode);
        }
    }

    /**
     * Both checks must pass: a method that looks like a test but sits in a class JUnitUtil does
     * not treat as a test class is rejected before the method filter is consulted.
     */
    private static boolean isTestMethod(PsiMethod method) {
        PsiClass testClass = method.getContainingClass();
        if (testClass == null || !JUnitUtil.isTestClass(testClass)) {
            return false;
        }

        JUnitUtil.TestMethodFilter methodFilter = new JUnitUtil.TestMethodFilter(testClass);
        return methodFilter.value(method);
    }

    /**
     * Get the default target selection mode from existing configurations.
     *
     * @param module the module to check configurations for.
     * @return the default TargetSelectionMode for this module
     */
    public static Optional<TargetSelectionMode> getDefaultTargetSelectionMode(
            @NotNull Module module,
            @NotNull ConfigurationType type,
            @NonNls ConfigurationType alternativeType) {
        // Preference order: the first configuration of type bound to this same module wins at
        // once; otherwise the mode of the last Android-based configuration of type in list order;
        // otherwise the first Android-based configuration of alternativeType; otherwise empty.
        // Example: type list [A on module X with mode M1, B on module Y with mode M2]; asking for
        // Y returns M2 at B, asking for Z returns M2 as the last one seen.
        if (module == null) {
            return Optional.empty();
        }

        RunManager runManager = RunManager.getInstance(module.getProject());
        List<RunConfiguration> configurationList = runManager.getConfigurationsList(type);
        TargetSelectionMode defaultTargetMode = null;
        if (!configurationList.isEmpty()) {
            for (RunConfiguration runConfiguration : configurationList) {
                // Configurations that are not AndroidRunConfigurationBase have no deploy target
                // context here and are skipped without affecting the result.
                if (runConfiguration instanceof AndroidRunConfigurationBase) {
                    AndroidRunConfigurationBase androidRunConfiguration = (AndroidRunConfigurationBase) runConfiguration;
                    TargetSelectionMode mode = androidRunConfiguration.getDeployTargetContext().getTargetSelectionMode();
                    if (androidRunConfiguration.getConfigurationModule().getModule() == module) {
                        return Optional.of(mode);
                    } else {
                        // Overwritten on each non-matching entry, so the last one in list order is
                        // what survives the loop.
                        defaultTargetMode = mode;
                    }
                }
            }
        }

        // If there are no local test configurations, then default to the previous target mode.
        if (defaultTargetMode != null) {
            return Optional.of(defaultTargetMode);
        }

        // If there are no test configurations, but there are configurations of the alternative type, then use
        // the mode from the first listed one.
        configurationList = runManager.getConfigurationsList(alternativeType);
        if (!configurationList.isEmpty()) {
            for (RunConfiguration runConfiguration : configurationList) {
                if (runConfiguration instanceof AndroidRunConfigurationBase) {
                    AndroidRunConfigurationBase androidRunConfiguration = (AndroidRunConfigurationBase) runConfiguration;
                    return Optional.of(androidRunConfiguration.getDeployTargetContext().getTargetSelectionMode());
                }
            }
        }

        return Optional.empty();
    }

    @Override
    @Nullable
    public ConfigurationFromContext createConfigurationFromContext(
            @NotNull ConfigurationContext context) {
        // Guards nulls despite the annotations; rejecting a missing module here means the base
        // class never creates and sets up a configuration for it.
        if (context == null) {
            return null;
        }
        if (context.getModule() == null) {
            // Without a module the configuration can't run, so filter it out early here.
            return null;
        }
        // The base implementation creates a configuration from getConfigurationFactory, calls
        // setupConfigurationFromContext on it and yields null when that returns false.
        return super.createConfigurationFromContext(context);
    }

    @Override
    protected boolean setupConfigurationFromContext(@NotNull HarmonyTestRunConfiguration configuration,
                                                    @NotNull ConfigurationContext context,
                                                    @NotNull Ref<PsiElement> sourceElement) {
        if (context == null) {
            return false;
        }
        Module module = context.getModule();
        if (module == null) {
            return false;
        }

        Location location = context.getLocation();
        if (location == null) {
            return false;
        }
        // Turns a location on a Java file containing a single class into a location on that class,
        // so the class and method lookups below start from the class.
        location = JavaExecutionUtil.stepIntoSingleClass(location);
        if (location == null) {
            return false;
        }
        PsiElement element = location.getPsiElement();

        // The facet is required both to accept the context and to resolve the instrumentation
        // runner at setupInstrumentationTestRunner.
        JavaFacet facet = JavaFacet.getInstance(module);
        if (facet == null) {
            return false;
        }

        HarmonyTestArtifactSearchScopes testArtifactSearchScopes =
                HarmonyTestArtifactSearchScopes.get(module).orElse(null);
        if (testArtifactSearchScopes == null) {
            return false;
        }

        // Obtain the virtual file which is the context for the run configuration.
        VirtualFile virtualFile = null;
        // A package location is a directory, so its own virtual file is used; anything else uses
        // its containing file, and an element with no physical file ends up with null and is
        // rejected.
        if (element instanceof PsiDirectory) {
            virtualFile = ((PsiDirectory)element).getVirtualFile();
        } else {
            PsiFile psiFile = element.getContainingFile();
            if (psiFile != null) {
                virtualFile = psiFile.getVirtualFile();
            }
        }
        if (virtualFile == null) {
            return false;
        }

        // Only proceed if virtual file is in a Harmony test source.
        if (!testArtifactSearchScopes.isHarmonyosTestSource(virtualFile)) {
            return false;
        }

        // The runner is filled in for every kind of configuration, package, class or method, Java
        // or JS, before the type-specific setup runs.
        setupInstrumentationTestRunner(configuration, facet);
        return setConfigurationData(context, configuration, element, sourceElement, virtualFile);
    }

    private boolean setConfigurationData(ConfigurationContext context, HarmonyTestRunConfiguration configuration, PsiElement element, Ref<PsiElement> sourceElement, VirtualFile virtualFile) {
        // Package setup runs first for both languages; the file type then picks JS or Java. In
        // each branch the narrow setup is tried before the wide one, so a caret inside a test
        // method or test call yields a single-test configuration and anywhere else in the file a
        // class or suite configuration.
        if (context == null || configuration == null || element == null || sourceElement == null || virtualFile == null) {
            return false;
        }
        if(setupAllInPackageConfiguration(configuration, element, context, sourceElement)) {
            return true;
        }
        if(isJsFile(virtualFile)) {
            // The type is set before either JS setup is attempted and is left as JS even when both
            // fail.
            configuration.test_type = Constant.TESTING_JS;
            if(setJsMethodConfiguration(configuration, element, context, sourceElement)) {
                return true;
            }
            return setupJsClassConfiguration(configuration,element, context, sourceElement);
        } else {
            configuration.test_type = Constant.TESTING_JAVA;
            if(setupMethodConfiguration(configuration, element, context, sourceElement)) {
                return true;
            }
            return setupClassConfiguration(configuration,element, context, sourceElement);
        }
    }

    private boolean setJsMethodConfiguration(HarmonyTestRunConfiguration configuration, PsiElement element, ConfigurationContext context, Ref<PsiElement> sourceElement) {
        // Starts from the nearest enclosing function expression, or the nearest expression
        // statement when there is none; the loop then climbs only through outer function
        // expressions while isTestJsMethod rejects the candidate.
        PsiElement elementMethod = PsiTreeUtil.getParentOfType(element, JavaScriptFunctionExpression.class, false);
        if(elementMethod == null) {
            elementMethod = PsiTreeUtil.getParentOfType(element, JavaScriptExpressionStatement.class, false);
        }
        while (elementMethod != null) {
            if(isTestJsMethod(elementMethod)) {
                setupConfiguration(configuration, elementMethod, context, sourceElement);
                PsiFile containingFile = elementMethod.getContainingFile();
                assert containingFile != null;
                if(containingFile instanceof JavaScriptFile) {
                    // The name is read from the original caret element, not from elementMethod, so
                    // a caret on a test call's own line names that test.
                    String method = getJsTestMethodName(element).orElse(null);
                    // An empty name, from no enclosing call that takes a function or from an empty
                    // literal, makes this fail so setConfigurationData falls back to the
                    // file-level suite configuration.
                    if(StringUtil.isEmpty(method)) {
                        return false;
                    }
                    JavaScriptFile jsFile = (JavaScriptFile)containingFile;
                    configuration.TESTING_TYPE = 2;
                    // Drops the extension at the last dot, e.g. math.test.js becomes math.test,
                    // which becomes the class name of the JS test.
                    configuration.CLASS_NAME = getJsFileName(jsFile.getName());
                    configuration.METHOD_NAME = method;
                    configuration.setGeneratedName();
                }
                return true;
            }
            elementMethod = PsiTreeUtil.getParentOfType(elementMethod, JavaScriptFunctionExpression.class);
        }
        return false;
    }

    /**
     * Decides by the debug name of the node's element type, so any function expression or
     * expression statement qualifies, not only those inside a test call.
     */
    private boolean isTestJsMethod(PsiElement elementMethod) {
        String elementName = elementMethod.getNode().getElementType().toString();
        return "FUNCTION_EXPRESSION".equals(elementName)
            || "EXPRESSION_STATEMENT".equals(elementName);
    }

    /**
     * Returns the first primary argument of the nearest enclosing call that is passed a function,
     * without surrounding single quotes.
     */
    private Optional<String> getJsTestMethodName(PsiElement psiElement) {
        // Non-strict lookup, so the element itself counts if it is a call; calls inside a test's
        // body, such as assertions, are passed no function and are climbed past to the test call.
        JavaScriptCallExpressionImpl expressionStatement = PsiTreeUtil.getParentOfType(psiElement, JavaScriptCallExpressionImpl.class, false);
        // findChildOfAnyType searches the whole subtree of the argument list, so a call counts
        // even when the function is nested deeper inside one of its arguments. Example: a caret in
        // expect(x).assertEqual(1) inside it('adds', function () {...}) skips both assertion calls
        // and stops at the it call.
        while (expressionStatement != null && PsiTreeUtil.findChildOfAnyType(expressionStatement.getArgumentList(),
                JavaScriptFunctionExpression.class, JavaScriptAsyncFunctionExpression.class,
                JavaScriptArrowFunction.class, JavaScriptAsyncArrowFunction.class) == null) {
            expressionStatement = PsiTreeUtil.getParentOfType(expressionStatement, JavaScriptCallExpressionImpl.class);
        }
        if(expressionStatement != null) {
            JavaScriptArgumentList expression = expressionStatement.getArgumentList();
            if(expression != null) {
                // The first primary-expression argument wins, and its raw text still carries
                // quotes: 'adds' becomes adds, while a double-quoted or backtick name keeps its
                // quote characters because only single quotes are stripped.
                for (JavaScriptExpression javaScriptExpression : expression.getExpressionList()) {
                    if(javaScriptExpression instanceof JavaScriptPrimaryExpression) {
                        String name = javaScriptExpression.getNode().getText();
                        if(name.startsWith("'")) {
                            name = name.substring(1);
                        }
                        if(name.endsWith("'")) {
                            name = name.substring(0,name.length() -1);
                        }
                        return Optional.of(name);
                    }
                }
            }
        }
        return Optional.empty();
    }


    /**
     * Checks if the package directory is a JS test source.
     */
    private boolean isJsPackage(@NotNull PsiElement element) {
        // Only directories can be JS packages; any other package element is reported as not JS.
        if (element instanceof PsiDirectory) {
            PsiDirectory elementDirectory = (PsiDirectory) element;
            HarmonyTestArtifactSearchScopes testArtifactSearchScopes =
                    getHarmonyTestArtifactSearchScopes(element).orElse(null);
            if (testArtifactSearchScopes != null) {
                // The scopes come from the module that owns the element, found at
                // getHarmonyTestArtifactSearchScopes, not from the run context.
                return testArtifactSearchScopes.isHarmonyosJSTestSource(elementDirectory.getVirtualFile());
            }
        }
        return false;
    }

    /**
     * Checks if current file is js file
     */
    private boolean isJsFile(@NotNull VirtualFile virtualFile) {
        // Guards a null despite the annotation, treating it as not a JS file.
        if(virtualFile != null) {
            return virtualFile.getFileType() == JavaScriptFileType.INSTANCE;
        }
        return false;
    }

    private boolean setupJsClassConfiguration(HarmonyTestRunConfiguration configuration, PsiElement element, ConfigurationContext context, Ref<PsiElement> sourceElement) {
        // Non-strict lookup, so the file element itself counts. Only files that
        // OhosTestUtils.checkJSFileInList accepts for the module path, which falls back to an
        // empty path, go on to the suite lookup.
        JavaScriptFile elementFile = PsiTreeUtil.getParentOfType(element, JavaScriptFile.class, false);
        if(elementFile != null) {
            Module myModule = context.getModule();
            String modulePath = OhosTestUtils.getModulePath(myModule).orElse("");
            if(OhosTestUtils.checkJSFileInList(elementFile.getName(), modulePath)) {
                // The suite name is stored as METHOD_NAME with TESTING_TYPE 2, the same type as a
                // single JS test, so a file-level JS configuration is matched like a method
                // configuration named after its suite.
                String methodName = getJsMethods(elementFile).orElse(null);
                if (methodName == null) {
                    return false;
                }
                // The file is recorded as the source element, unlike the single-test case, which
                // records the enclosing function or statement.
                setupConfiguration(configuration,elementFile,context,sourceElement);
                configuration.TESTING_TYPE = 2;
                configuration.CLASS_NAME = getJsFileName(elementFile.getName());
                configuration.METHOD_NAME = methodName;
                configuration.setGeneratedName();
                return true;
            }
        }
        return false;
    }

    private Optional<HarmonyTestArtifactSearchScopes> getHarmonyTestArtifactSearchScopes(@NotNull PsiElement element) {
        // Yields empty when the element belongs to no module, which isJsPackage treats as not JS.
        Module module = ModuleUtilCore.findModuleForPsiElement(element);
        if (module != null) {
            return HarmonyTestArtifactSearchScopes.get(module);
        }
        return Optional.empty();
    }

    /**
     * Cuts at the last dot, so a.b.js gives a.b; a name with no dot, or a null or empty name,
     * gives an empty string.
     */
    private String getJsFileName(String name) {
        if(!StringUtil.isEmpty(name) && name.lastIndexOf(".") != -1) {
            return name.substring(0,name.lastIndexOf("."));
        } else {
            return "";
        }
    }

    /**
     * Sets instrumentation test runner class.
     */
    private static void setupInstrumentationTestRunner(@NotNull HarmonyTestRunConfiguration configuration,
                                                       @NotNull JavaFacet facet) {
        // A fresh facet named Harmony with a new default configuration is built over the Java
        // facet's module only to pass to findInstrumentationRunner; notNullize stores an empty
        // string when no runner is found.
        if (configuration != null && facet != null) {
            AndroidFacet androidFacet = new AndroidFacet(facet.getModule(), "Harmony", new AndroidFacetConfiguration());
            configuration.INSTRUMENTATION_RUNNER_CLASS = StringUtil.notNullize(HarmonyTestRunConfiguration.findInstrumentationRunner(androidFacet));
        }
    }

    @Override
    public boolean isConfigurationFromContext(@NotNull HarmonyTestRunConfiguration configuration,
                                                 @NotNull ConfigurationContext context) {

        // The module must be the one the configuration is bound to before any location work is
        // done; Comparing.equal also reports false when the configuration has no module.
        if (context == null) {
            return false;
        }
        Location location = context.getLocation();
        Module module = context.getModule();
        if (module == null) {
            return false;
        }

        if (configuration == null) {
            return false;
        }

        Module configurationModule = configuration.getConfigurationModule().getModule();
        if (!Comparing.equal(module, configurationModule)) {
            return false;
        }

        if (location == null) {
            return false;
        }

        location = JavaExecutionUtil.stepIntoSingleClass(location);
        if (location == null) {
            return false;
        }

        PsiElement element = location.getPsiElement();
        VirtualFile virtualFile;
        // Resolves the file the same way setupConfigurationFromContext does, but a directory with
        // no virtual file is not rejected here.
        if (element instanceof PsiDirectory) {
            virtualFile = ((PsiDirectory)element).getVirtualFile();
        } else {
            PsiFile psiFile = element.getContainingFile();
            if (psiFile == null) {
                return false;
            }
            virtualFile = psiFile.getVirtualFile();
        }
        HarmonyTestArtifactSearchScopes testArtifactSearchScopes =
                HarmonyTestArtifactSearchScopes.get(module).orElse(null);
        // Unlike setup, a missing virtual file or missing scopes does not reject the match; only a
        // file known to lie outside the Harmony test sources does.
        if (virtualFile != null && testArtifactSearchScopes != null &&
                !testArtifactSearchScopes.isHarmonyosTestSource(virtualFile)) {
            return false;
        }
        Boolean results;
        // A JS file is compared by suite or test name, anything else by Java package, class and
        // method.
        if(CreateTestUtils.isJsFile(virtualFile)) {
            results = getJsBoolean(configuration, element, module).orElse(null);
        } else {
            results = getJavaBoolean(configuration, element).orElse(null);
        }
        // An empty result, from a JS location outside any JS file or a TESTING_TYPE the comparison
        // does not handle, counts as no match.
        if(results != null) {
            return results.booleanValue();
        }
        return false;
    }

    private Optional<Boolean> getJsBoolean(@NotNull HarmonyTestRunConfiguration configuration, PsiElement element, Module module) {
        // Only TESTING_TYPE 2 is compared for JS, which covers both single-test and file-level
        // suite configurations since both are stored with that type.
        JavaScriptFile elementFile = PsiTreeUtil.getParentOfType(element, JavaScriptFile.class, false);
                if(elementFile != null) {
                    String className = elementFile.getName();
                    if(StringUtil.isNotEmpty(className)) {
                        // Strip the ".js" suffix
                        className = className.substring(0, className.length() - 3);
                    }
                    // The same candidate lookup as setJsMethodConfiguration, so a caret that
                    // produced a single-test configuration recomputes the same METHOD_NAME here,
                    // and a caret outside any candidate falls to the suite name.
                    PsiElement elementMethod = PsiTreeUtil.getParentOfType(element, JavaScriptFunctionExpression.class, false);
                    if(elementMethod == null) {
                        elementMethod = PsiTreeUtil.getParentOfType(element, JavaScriptExpressionStatement.class, false);
                    }
                    String methodName = getJsMethods(elementMethod,element,elementFile, module).orElse(null);
                    switch (configuration.TESTING_TYPE) {
                        case 2:
                            return Optional.of(methodName != null && methodName.equals(configuration.METHOD_NAME) && className != null && className.equals(configuration.CLASS_NAME));
                    }
                }
        return Optional.empty();
    }

    private Optional<Boolean> getJavaBoolean(@NotNull HarmonyTestRunConfiguration configuration, PsiElement element) {
        if(configuration == null) {
            return Optional.empty();
        }
        // Each name is null when the caret has no enclosing element of that kind, which makes the
        // comparison for that TESTING_TYPE false.
        PsiPackage psiPackage = JavaRuntimeConfigurationProducerBase.checkPackage(element);
        String packageName = psiPackage == null ? null : psiPackage.getQualifiedName();

        PsiClass elementClass = AndroidPsiUtils.getPsiParentOfType(element, PsiClass.class, false);
        String className = elementClass == null ? null : JavaExecutionUtil.getRuntimeQualifiedName(elementClass);

        PsiMethod elementMethod = AndroidPsiUtils.getPsiParentOfType(element, PsiMethod.class, false);
        String methodName = elementMethod == null ? null : elementMethod.getName();

        switch (configuration.TESTING_TYPE) {
            case 0:
                // Matches only when the caret itself stands for the stored package, such as its
                // directory; a caret inside a file of that package yields no package here.
                return Optional.of(packageName != null && packageName.equals(configuration.PACKAGE_NAME));
            case 1:
                // A class configuration matches only when the caret is outside every test method, so
                // it does not claim a single-method location.
                return Optional.of((elementMethod == null || !isTestMethod(elementMethod)) && className != null && className.equals(configuration.CLASS_NAME));
            case 2:
                // Both names must match, and unlike the class case the enclosing method is not
                // checked with isTestMethod, so a stored method name matches wherever its name and
                // class are found.
                return Optional.of(methodName != null && methodName.equals(configuration.METHOD_NAME) && className != null && className.equals(configuration.CLASS_NAME));
        }
        return Optional.empty();
    }

    private Optional<String> getJsMethods(PsiElement elementMethod, PsiElement element, JavaScriptFile elementFile, Module module) {
        // With a candidate, the name comes from the nearest call that is passed a function; a
        // candidate that isTestJsMethod rejects gives empty rather than the suite name.
        if(elementMethod != null) {
            if(isTestJsMethod(elementMethod)) {
                PsiFile containingFile = elementMethod.getContainingFile();
                assert containingFile != null;
                if(containingFile instanceof JavaScriptFile) {
                    return getJsTestMethodName(element);
                }
            }
        } else {

            Module myModule = module;
            String modulePath = OhosTestUtils.getModulePath(myModule).orElse("");
            // Applies the same file filter as setupJsClassConfiguration, so only files that could
            // have produced a suite configuration produce a suite name here.
            if(OhosTestUtils.checkJSFileInList(elementFile.getName(), modulePath)) {
                // The same suite name as the class-level JS configuration gets, so the two
                // produce matching METHOD_NAME values.
                return getJsMethods(elementFile);
            }
        }
        return Optional.empty();
    }

    /**
     * Returns the text of the first argument of the first function passed to a "describe" call,
     * without its first and last character (the quotes).
     */
    private Optional<String> getJsMethods(JavaScriptFile elementFile) {
        // Function expressions are visited in the order PsiTreeUtil returns them, and the first
        // one whose grandparent has a child with text exactly describe decides the result, so a
        // callee written any other way, such as describe.skip, does not match.
        Collection<PsiElement> elementMethods = PsiTreeUtil.findChildrenOfAnyType(elementFile,JavaScriptFunctionExpression.class);
        for(PsiElement el : elementMethods) {
            PsiElement[] siblings = el.getParent().getParent().getChildren();
            for(PsiElement sibling :siblings) {
                if(sibling.getText().equals("describe")) {
                    // Drops the first child's first and last character, so a quoted suite name
                    // like 'math' (6 chars) becomes math.
                    String name = el.getParent().getFirstChild().getText();
                    return Optional.of(name.substring(1, name.length() - 1));
                }
            }
        }
        return Optional.empty();
    }

    public boolean shouldReplace(
            @NotNull ConfigurationFromContext self, @NotNull ConfigurationFromContext other) {
        // Always replace other configurations.
        return true;
    }
}
