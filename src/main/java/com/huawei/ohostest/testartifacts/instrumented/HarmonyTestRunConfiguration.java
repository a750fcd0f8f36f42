/*
 * Defines an IDE run configuration for Harmony tests that runs every test in a package, one class,
 * or one method, as JavaScript or Java tests depending on test_type. Validation checks the
 * selected scope against the project: Java scopes are checked through Java PSI, and JS scopes are
 * checked against the module's JS test file list and the functions parsed from CLASS_NAME.js.
 * doGetState rejects a run whose JS class file is not in that list. Otherwise the launch provider
 * asks getApplicationLaunchTask for a task whose perform method configures an OhosTestRemoteRunner
 * from the scope fields and runs it on a pooled thread. Refactoring listeners rewrite
 * PACKAGE_NAME, CLASS_NAME and METHOD_NAME when the matching package, class or method is renamed
 * or moved.
 */
package com.huawei.ohostest.testartifacts.instrumented;

import com.android.builder.model.Variant;
import com.android.ddmlib.IDevice;
import com.android.ddmlib.IShellOutputReceiver;
import com.android.tools.idea.gradle.project.GradleProjectInfo;
import com.android.tools.idea.gradle.project.model.AndroidModuleModel;
import com.android.tools.idea.run.ConsolePrinter;
import com.android.tools.idea.run.ConsoleProvider;
import com.android.tools.idea.run.LaunchOptions;
import com.android.tools.idea.run.ValidationError;
import com.android.tools.idea.run.util.LaunchStatus;
import com.android.tools.idea.stats.RunStats;
import com.android.tools.idea.stats.UsageTrackerTestRunListener;
import com.google.common.base.Predicates;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.huawei.ace.language.psi.JavaScriptArgumentList;
import com.huawei.ace.language.psi.JavaScriptAsyncFunctionExpression;
import com.huawei.ace.language.psi.JavaScriptCallExpression;
import com.huawei.ace.language.psi.JavaScriptExpression;
import com.huawei.ace.language.psi.JavaScriptExpressionStatement;
import com.huawei.ace.language.psi.JavaScriptFunctionExpression;
import com.huawei.ace.language.psi.JavaScriptPrimaryExpression;
import com.huawei.harmony.run.LaunchAppConfiguration;
import com.huawei.harmony.run.configuration.HarmonyRunConfiguration;
import com.huawei.harmony.run.deployment.DeviceFuturesWrapper;
import com.huawei.harmony.run.tasks.LaunchTask;
import com.huawei.harmony.run.tasks.LaunchTasksProvider;
import com.huawei.ohostest.config.HarmonyTestBundle;
import com.huawei.ohostest.runner.OhosTestLaunchTaskProvider;
import com.huawei.ohostest.runner.OhosTestRemoteRunner;
import com.huawei.harmony.run.editor.HarmonyRunConfigurationEditor;
import com.huawei.ohostest.testartifacts.editor.TestRunParameters;
import com.huawei.ohostest.utils.Constant;
import com.huawei.ohostest.utils.OhosTestUtils;
import com.intellij.execution.ExecutionBundle;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.Executor;
import com.intellij.execution.JavaExecutionUtil;
import com.intellij.execution.ProgramRunnerUtil;
import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.JavaRunConfigurationModule;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.execution.configurations.RunProfileState;
import com.intellij.execution.configurations.RuntimeConfigurationException;
import com.intellij.execution.junit.JUnitUtil;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.testframework.sm.SMTestRunnerConnectionUtil;
import com.intellij.execution.ui.ConsoleView;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiPackage;
import com.intellij.psi.search.FilenameIndex;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.refactoring.listeners.RefactoringElementAdapter;
import com.intellij.refactoring.listeners.RefactoringElementListener;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

import org.jetbrains.android.facet.AndroidFacet;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Run configuration for Harmony tests
 */
public class HarmonyTestRunConfiguration extends HarmonyRunConfiguration {
    /**
     * Used only to record elements that get no refactoring listener.
     */
    private static final Logger LOG = Logger.getInstance(HarmonyTestRunConfiguration.class);
    /**
     * Testing types
     */
    public static final int TEST_ALL_IN_PACKAGE = 0;
    /**
     * Any TESTING_TYPE value other than these three constants falls through to the default
     * branches below, so it validates with no scope errors and sets no scope on the runner.
     */
    public static final int TEST_CLASS = 1;
    public static final int TEST_METHOD = 2;

    /**
     * Selects which of PACKAGE_NAME, CLASS_NAME and METHOD_NAME drive validation, naming,
     * refactoring and the runner; the names below start empty.
     */
    public int TESTING_TYPE = TEST_ALL_IN_PACKAGE;
    /**
     * When this stays empty, or the project builds with Gradle, getApplicationLaunchTask looks the
     * runner up from the facet instead.
     */
    public String INSTRUMENTATION_RUNNER_CLASS = "";
    public String METHOD_NAME = "";
    public String CLASS_NAME = "";
    public String PACKAGE_NAME = "";
    public String EXTRA_OPTIONS = "";
    /**
     * Compared with Constant.TESTING_JS to choose the JS or Java path in validation and in
     * setRunnerData.
     */
    public int test_type;
    /**
     * Must be set through setAndroidFacet before getApplicationLaunchTask runs, because that
     * method passes it to helpers whose facet parameter is declared not-null.
     */
    public AndroidFacet androidFacet;
    /**
     * Kept for the index searches and editor construction that need the project.
     */
    private Project project;

    public HarmonyTestRunConfiguration(Project project, ConfigurationFactory factory) {
        super(project, factory, "");
        this.project = project;
        // Multi-HAP deployment is switched on for every test configuration when it is created.
        setIsDeployMultiHap(true);
    }

    public int getTestType() {
        return test_type;
    }

    @Override
    public String getActionName() {
        // Removes a trailing " (n)" counter with a single digit, so "MyTest (2)" becomes "MyTest"
        // and the action name matches the base name.
        String superName = super.getActionName();
        if (superName.contains("(")) {
            superName = superName.split(" \\(\\d\\)")[0];
        }
        return superName;
    }

    public boolean isGeneratedName() {
        String name = getName();
        // Applies the same single-digit counter stripping as getActionName before comparing names.
        if (name.contains("(")) {
            name = name.split(" \\(\\d\\)")[0];
        }

        // An unfilled class or method cannot yield a meaningful suggested name, so the platform's
        // new-name check decides instead.
        if ((TESTING_TYPE == TEST_CLASS || TESTING_TYPE == TEST_METHOD)
                && (CLASS_NAME == null || CLASS_NAME.isEmpty())) {
            return JavaExecutionUtil.isNewName(name);
        } else if (TESTING_TYPE == TEST_METHOD && (METHOD_NAME == null || METHOD_NAME.isEmpty())) {
            return JavaExecutionUtil.isNewName(name);
        }
        // With the scope filled in, the name counts as generated only if it equals what
        // suggestedName would produce now.
        return Objects.equals(name, suggestedName());
    }

    /**
     * Get suggested name for running configuration
     *
     * @return Suggested name
     */
    @Nullable
    @Override
    public String suggestedName() {
        // Package scope uses the platform's "tests in scope" text, class scope uses the short
        // class name, and method scope gives the method name followed by "()".
        if (TESTING_TYPE == TEST_ALL_IN_PACKAGE) {
            return ExecutionBundle.message("test.in.scope.presentable.text", PACKAGE_NAME);
        } else if (TESTING_TYPE == TEST_CLASS) {
            return ProgramRunnerUtil.shortenName(JavaExecutionUtil.getShortClassName(CLASS_NAME), 0);
        } else if (TESTING_TYPE == TEST_METHOD) {
            return ProgramRunnerUtil.shortenName(METHOD_NAME, 2) + "()";
        } else {
            // All tests scope
            return HarmonyTestBundle.message("all.tests.scope.presentable.text");
        }
    }

    @Override
    public List<ValidationError> validate(@Nullable Executor executor) {
        List<ValidationError> errorList = Lists.newArrayList();
        JavaRunConfigurationModule module = getConfigurationModule();
        try {
            // A module warning is collected rather than thrown, so the scope checks below can
            // still add their own errors.
            module.checkForWarning();
        } catch (RuntimeConfigurationException e) {
            errorList.add(ValidationError.fromException(e));
        }
        Module configModule = module.getModule();
        // Without a resolved module there is nothing to check the scope against, so only the
        // module errors are returned.
        if (null == configModule) {
            return errorList;
        }
        // test type 1 is a JS test
        if (test_type == Constant.TESTING_JS) {
            errorList.addAll(checkJsConfiguration(configModule));
        } else {
            errorList.addAll(checkJavaConfiguration(configModule));
        }
        return errorList;
    }

    /**
     * Checks the Java scope: a missing package and a class that is not a test class are warnings,
     * while an invalid module or class name becomes an error built from the thrown exception.
     */
    public List<ValidationError> checkJavaConfiguration(@NotNull Module configModule) {
        List<ValidationError> errors = Lists.newArrayList();
        if (configModule == null) {
            return errors;
        }
        JavaPsiFacade facade = JavaPsiFacade.getInstance(configModule.getProject());
        switch (TESTING_TYPE) {
            case TEST_ALL_IN_PACKAGE:
                // The package is looked up across the project through JavaPsiFacade, not within
                // the configured module alone.
                PsiPackage testPackage = facade.findPackage(PACKAGE_NAME);
                if (testPackage == null) {
                    errors.add(
                            ValidationError
                                    .warning(ExecutionBundle.message("package.does.not.exist.error.message", PACKAGE_NAME)));
                }
                break;
            case TEST_CLASS:
                PsiClass aClass = null;
                try {
                    aClass = getConfigurationModule()
                            .checkModuleAndClassName(CLASS_NAME,
                                    ExecutionBundle.message("no.test.class.specified.error.text"));
                } catch (RuntimeConfigurationException e) {
                    errors.add(ValidationError.fromException(e));
                }
                // The test-class check is skipped when resolution failed, because that failure is
                // already recorded.
                if (aClass != null && !JUnitUtil.isTestClass(aClass)) {
                    errors.add(ValidationError.warning(ExecutionBundle
                            .message("class.isnt.test.class.error.message", CLASS_NAME)));
                }
                break;
            case TEST_METHOD:
                errors.addAll(checkTestMethod());
                break;
            default:
                break;
        }
        return errors;
    }

    /**
     * Checks a single Java test method, returning early when the class cannot be resolved because
     * every later check needs that class.
     */
    private List<ValidationError> checkTestMethod() {
        JavaRunConfigurationModule configurationModule = getConfigurationModule();

        PsiClass jClass;
        try {
            jClass = configurationModule
                    .checkModuleAndClassName(CLASS_NAME, ExecutionBundle.message("no.test.class.specified.error.text"));
        } catch (RuntimeConfigurationException e) {
            return ImmutableList.of(ValidationError.fromException(e));
        }
        List<ValidationError> errors = Lists.newArrayList();
        if (!JUnitUtil.isTestClass(jClass)) {
            errors.add(
                    ValidationError.warning(ExecutionBundle.message("class.isnt.test.class.error.message", CLASS_NAME)));
        }

        // A blank method name is fatal; the lookup below will then also find no match and add a
        // warning.
        if (METHOD_NAME == null || METHOD_NAME.trim().isEmpty()) {
            errors.add(ValidationError.fatal(HarmonyTestBundle.message("method.name.not.specified.error.message")));
        }

        JUnitUtil.TestMethodFilter filter = new JUnitUtil.TestMethodFilter(jClass);
        boolean testMethodExists = false;
        // The true argument includes inherited methods, so a test method declared in a superclass
        // also satisfies the check.
        for (PsiMethod method : jClass.findMethodsByName(METHOD_NAME, true)) {
            if (filter.value(method)) {
                testMethodExists = true;
            }
        }
        if (!testMethodExists) {
            errors.add(ValidationError
                    .warning(HarmonyTestBundle.message("test.method.doesnt.exist.error.message", METHOD_NAME)));
        }
        return errors;
    }

    /**
     * Checks the JS scope; a class is treated as the file CLASS_NAME.js, which must appear in the
     * module's JS test list, for example CLASS_NAME "ExampleTest" requires "ExampleTest.js".
     */
    public List<ValidationError> checkJsConfiguration(@NotNull Module configModule) {
        String modulePath = OhosTestUtils.getModulePath(configModule).orElse("");
        List<ValidationError> errors = Lists.newArrayList();
        if (configModule == null) {
            return errors;
        }
        JavaPsiFacade facade = JavaPsiFacade.getInstance(configModule.getProject());
        switch (TESTING_TYPE) {
            case TEST_ALL_IN_PACKAGE:
                // Package scope is checked through Java PSI in the JS path as well.
                PsiPackage testPackage = facade.findPackage(PACKAGE_NAME);
                if (testPackage == null) {
                    errors.add(
                            ValidationError
                                    .warning(ExecutionBundle.message("package.does.not.exist.error.message", PACKAGE_NAME)));
                }
                break;
            case TEST_CLASS:
                if (!OhosTestUtils.checkJSFileInList(CLASS_NAME + ".js", modulePath)) {
                    errors.add(ValidationError
                            .warning(HarmonyTestBundle.message("ohos.test.js.does.not.exists.error.message",
                                    CLASS_NAME)));
                }
                break;
            case TEST_METHOD:
                errors.addAll(checkJsTestMethod());
                break;
            default:
                break;
        }
        return errors;
    }

    /**
     * Gathers the function names defined in every project file called CLASS_NAME.js, then reports
     * a missing list entry, a blank method name and an unknown method name as separate errors.
     */
    private List<ValidationError> checkJsTestMethod() {
        Module configMoudle = getConfigurationModule().getModule();
        String modulePath = OhosTestUtils.getModulePath(configMoudle).orElse("");
        // The search spans the whole project, so same-named JS files in other modules also add
        // their function names.
        final PsiFile[] fileList = FilenameIndex.getFilesByName(project, CLASS_NAME + ".js",
                GlobalSearchScope.projectScope(project));
        // A set is used, so a name defined in several files or several times is counted once.
        Set<String> methodList = new HashSet<>();
        if (fileList != null && fileList.length > 0) {
            for (PsiFile psi : fileList) {
                Collection<PsiElement> elementMethod = PsiTreeUtil
                        .findChildrenOfAnyType(psi,
                                JavaScriptFunctionExpression.class,
                                JavaScriptAsyncFunctionExpression.class);
                methodList.addAll(OhosTestUtils.getMethodList(elementMethod));
            }
        }

        List<ValidationError> errors = Lists.newArrayList();
        if (!OhosTestUtils.checkJSFileInList(CLASS_NAME + ".js", modulePath)) {
            errors.add(ValidationError.warning(HarmonyTestBundle.message("ohos.test.js.does.not.exists.error.message",
                    CLASS_NAME)));
        }

        if (METHOD_NAME == null || METHOD_NAME.trim().isEmpty()) {
            errors.add(ValidationError.fatal(HarmonyTestBundle.message("method.name.not.specified.error.message")));
        }

        if (!methodList.contains(METHOD_NAME)) {
            errors.add(ValidationError.warning(HarmonyTestBundle.message(
                    "test.method.doesnt.exist.error.message", METHOD_NAME)));
        }
        return errors;
    }

    @Override
    public SettingsEditor<? extends RunConfiguration> getConfigurationEditor() {
        // Builds the shared Harmony editor with an always-true predicate and plugs in the
        // test-specific parameters panel, which receives the editor's module selector.
        HarmonyRunConfigurationEditor<HarmonyTestRunConfiguration> editor = new HarmonyRunConfigurationEditor<>(
                project,
                Predicates.alwaysTrue(),
                this);
        editor.setConfigurationSpecificEditor(new TestRunParameters(project, editor.getModuleSelector()));
        return editor;
    }

    @NotNull
    public static Map<String, String> getRunnerArguments(@NotNull AndroidFacet facet) {
        // Copies the selected variant's instrumentation arguments into a new HashMap, so later
        // changes do not touch the model; without a model the result is an empty map.
        AndroidModuleModel androidModel = AndroidModuleModel.get(facet);
        if (androidModel != null) {
            return new HashMap<>(androidModel.getSelectedVariant().getMergedFlavor()
                    .getTestInstrumentationRunnerArguments());
        }

        return Collections.emptyMap();
    }

    private static Optional<String> getRunnerFromManifest(@NotNull AndroidFacet facet) {
        // Without read access it calls itself inside a read action; with read access it gives an
        // empty Optional, so the caller falls back to the variant's runner.
        if (!ApplicationManager.getApplication().isReadAccessAllowed()) {
            return ApplicationManager.getApplication().runReadAction(new Computable<Optional<String>>() {
                @Override
                public Optional<String> compute() {
                    return HarmonyTestRunConfiguration.getRunnerFromManifest(facet);
                }
            });
        }
        return Optional.empty();
    }

    @Nullable
    public static String findInstrumentationRunner(@NotNull AndroidFacet facet) {
        // Falls back to the selected variant's merged-flavor runner, and then to the literal text
        // "runner is null", so this method never returns null.
        String runner = getRunnerFromManifest(facet).orElse(null);
        AndroidModuleModel androidModel = AndroidModuleModel.get(facet);
        if (runner == null && androidModel != null) {
            Variant selectedVariant = androidModel.getSelectedVariant();
            String testRunner = selectedVariant.getMergedFlavor().getTestInstrumentationRunner();
            if (testRunner != null) {
                runner = testRunner;
            }
        }

        if (runner == null) {
            runner = "runner is null";
        }
        return runner;
    }

    @Override
    protected boolean supportMultipleDevices() {
        // Test runs target one device at a time.
        return false;
    }

    @Nullable
    @Override
    public RefactoringElementListener getRefactoringElementListener(PsiElement element) {
        // The package check comes first and applies to every testing type; class elements matter
        // only for class or method scope, and method elements only for method scope.
        if (element instanceof PsiPackage) {
            return getPackageRefactorByElement((PsiPackage)element).orElse(null);
        } else if ((TESTING_TYPE == TEST_CLASS || TESTING_TYPE == TEST_METHOD) && element instanceof PsiClass) {
            return getClassRefactorByElement((PsiClass) element).orElse(null);
        } else if (TESTING_TYPE == TEST_METHOD && element instanceof PsiMethod) {
            return getMethodRefactorByElement((PsiMethod) element).orElse(null);
        } else {
            LOG.info("element is not instanceof Psi");
        }
        return null;
    }

    private Optional<RefactoringElementListener> getMethodRefactorByElement(PsiMethod method) {
        // A method matches only by simple name, and its class must equal CLASS_NAME unless the
        // class has no qualified name; a method with no containing class never matches.
        if (method != null && StringUtil.equals(method.getName(), METHOD_NAME)) {
            PsiClass aClass = method.getContainingClass();
            if (aClass == null) {
                return Optional.empty();
            } else {
                String className = aClass.getQualifiedName();
                if (className != null && !StringUtil.equals(className, CLASS_NAME)) {
                    return Optional.empty();
                }
            }
        } else {
            return Optional.empty();
        }
        return Optional.of(getRefactoringElementAdapterThree());
    }

    private Optional<RefactoringElementListener> getClassRefactorByElement(PsiClass aClass) {
        if (aClass == null) {
            return Optional.empty();
        }
        // The comparison uses the runtime qualified name, so it must match CLASS_NAME in the same
        // form that getRefactoringElementAdapterTwo writes back.
        if (!StringUtil.equals(JavaExecutionUtil.getRuntimeQualifiedName(aClass), CLASS_NAME)) {
            return Optional.empty();
        }
        return Optional.of(getRefactoringElementAdapterTwo());
    }

    @NotNull
    @Override
    protected ConsoleProvider getConsoleProvider() {
        // Each console gets fresh test console properties bound to this configuration and is
        // registered with the parent disposable, so it is released together with the parent.
        ConsoleProvider consoleProvider = (
                parent,
                handler,
                executor) -> {
            HarmonyTestConsoleProperties consoleProperties = new HarmonyTestConsoleProperties(
                    this, executor);
            ConsoleView console = SMTestRunnerConnectionUtil.createAndAttachConsole(
                    "OhosTest", handler, consoleProperties);
            Disposer.register(parent, console);
            return console;
        };
        return consoleProvider;
    }

    private Optional<RefactoringElementListener> getPackageRefactorByElement(PsiPackage aPackage) {
        if (aPackage == null) {
            return Optional.empty();
        }
        String packageName = aPackage.getQualifiedName();
        // Package scope tracks PACKAGE_NAME itself, and class or method scope tracks the package
        // part of CLASS_NAME.
        if (TESTING_TYPE == TEST_ALL_IN_PACKAGE && !Objects.equals(packageName, PACKAGE_NAME)) {
            return Optional.empty();
        } else if (TESTING_TYPE != TEST_ALL_IN_PACKAGE
                && !Objects.equals(packageName, StringUtil.getPackageName(CLASS_NAME))) {
            return Optional.empty();
        }
        return Optional.of(getRefactoringElementAdapter());
    }

    @NotNull
    private RefactoringElementAdapter getRefactoringElementAdapterThree() {
        // On rename, the method's new name replaces METHOD_NAME; on undo, the name passed by the
        // platform is restored as it stands.
        return new RefactoringElementAdapter() {
            @Override
            protected void elementRenamedOrMoved(@NotNull PsiElement newElement) {
                if (newElement instanceof PsiMethod) {
                    PsiMethod psiMethod = (PsiMethod) newElement;
                    METHOD_NAME = psiMethod.getName();
                }
            }

            @Override
            public void undoElementMovedOrRenamed(
                    @NotNull PsiElement newElement, @NotNull String oldQualifiedName) {
                if (newElement instanceof PsiMethod) {
                    METHOD_NAME = oldQualifiedName;
                }
            }
        };
    }

    @NotNull
    private RefactoringElementAdapter getRefactoringElementAdapterTwo() {
        // Rename or move stores the class's new runtime qualified name; undo restores the old
        // qualified name.
        return new RefactoringElementAdapter() {
            @Override
            protected void elementRenamedOrMoved(@NotNull PsiElement newElement) {
                if (newElement instanceof PsiClass) {
                    CLASS_NAME = JavaExecutionUtil.getRuntimeQualifiedName((PsiClass) newElement);
                }
            }

            @Override
            public void undoElementMovedOrRenamed(
                    @NotNull PsiElement newElement, @NotNull String oldQualifiedName) {
                if (newElement instanceof PsiClass) {
                    CLASS_NAME = oldQualifiedName;
                }
            }
        };
    }

    @NotNull
    private RefactoringElementAdapter getRefactoringElementAdapter() {
        return new RefactoringElementAdapter() {
            @Override
            protected void elementRenamedOrMoved(@NotNull PsiElement newElement) {
                if (newElement instanceof PsiPackage) {
                    // For class or method scope, the old package text inside CLASS_NAME is
                    // replaced, so "a.b.MyTest" with package "a.b" renamed to "x.y" becomes
                    // "x.y.MyTest"; String.replace changes every occurrence of that text.
                    String newPackageName = ((PsiPackage) newElement).getQualifiedName();
                    if (TESTING_TYPE == TEST_ALL_IN_PACKAGE) {
                        PACKAGE_NAME = newPackageName;
                    } else {
                        String className = CLASS_NAME;
                        className = className
                                .replace(StringUtil.getPackageName(CLASS_NAME), newPackageName);
                        CLASS_NAME = className;
                    }
                }
            }

            @Override
            public void undoElementMovedOrRenamed(
                    @NotNull PsiElement newElement, @NotNull String oldQualifiedName) {
                if (newElement instanceof PsiPackage) {
                    if (TESTING_TYPE == TEST_ALL_IN_PACKAGE) {
                        PACKAGE_NAME = oldQualifiedName;
                    } else {
                        // Undo applies the same substitution in reverse, putting the old package
                        // name back in place of the current package part.
                        String className = CLASS_NAME;
                        className = className
                                .replace(StringUtil.getPackageName(CLASS_NAME), oldQualifiedName);
                        CLASS_NAME = className;
                    }
                }
            }
        };
    }

    public void setAndroidFacet(AndroidFacet facet) {
        androidFacet = facet;
    }

    @NotNull
    @Override
    public LaunchTask getApplicationLaunchTask(
            Project project,
            LaunchOptions launchOptions,
            @NotNull LaunchTasksProvider launchTasksProvider) {
        // An explicit runner class wins only when it is non-empty and the project does not build
        // with Gradle.
        String instrumentationRunner = INSTRUMENTATION_RUNNER_CLASS;
        if (StringUtil.isEmpty(INSTRUMENTATION_RUNNER_CLASS)
                || GradleProjectInfo.getInstance(getProject()).isBuildWithGradle()) {
            instrumentationRunner = findInstrumentationRunner(androidFacet);
        }
        // The application id comes from the global launch configuration's single-module info, not
        // from the facet, while the runner arguments come from the facet's selected variant.
        return new HarmonyTestRunConfiguration.MyApplicationLaunchTask(
                instrumentationRunner,
                LaunchAppConfiguration.getInstance().getSingleModuleLaunchAppInfo().getPackageName(),
                getRunnerArguments(androidFacet),
                launchOptions.isDebug());
    }

    @Override
    public DeviceFuturesWrapper getDeviceFutures() {
        return super.getDeviceFutures();
    }

    @Override
    protected LaunchTasksProvider createLaunchTaskProvider(
            LaunchOptions launchOptions, ExecutionEnvironment env, AndroidFacet facet) {
        // Hands the launch to the OHOS test task provider, which obtains its task through
        // getApplicationLaunchTask.
        return new OhosTestLaunchTaskProvider(this, launchOptions,
                env, facet);
    }

    @Nullable
    @Override
    public RunProfileState doGetState(@NotNull Executor executor,
            @NotNull ExecutionEnvironment env, @NotNull RunStats stats)
            throws ExecutionException {
        // A failed check shows the error later and returns null, so the run does not start.
        final boolean isJsFileInList = checkFileInList(env);
        if (!isJsFileInList) {
            showErrorLater(env.getProject(), "file not add to List.test.js", "Operate Fail");
            return null;
        }
        return super.doGetState(executor, env, stats);
    }

    /**
     * Decides whether a run may start. It returns true when the settings hold a non-test
     * configuration, when no class is set, or when the module is not a JS module; otherwise the
     * answer is whether CLASS_NAME.js is in the JS test list.
     */
    private boolean checkFileInList(@NotNull ExecutionEnvironment env) {
        if (env == null || env.getDataContext() == null) {
            return false;
        }
        // Reads the configuration from the environment's settings, which is the configuration the
        // environment will actually run.
        final RunConfiguration runConfiguration = env.getRunnerAndConfigurationSettings().getConfiguration();
        final HarmonyTestRunConfiguration config = runConfiguration instanceof HarmonyTestRunConfiguration
                ? (HarmonyTestRunConfiguration)runConfiguration
                : null;
        if (config == null || StringUtil.isEmpty(config.CLASS_NAME)) {
            return true;
        }

        final Module module = config.getConfigurationModule().getModule();
        final String modulePath = OhosTestUtils.getModulePath(module).orElse("");
        final String fileName = config.CLASS_NAME + ".js";
        if (!OhosTestUtils.isJsModule(modulePath)) {
            return true;
        }
        return OhosTestUtils.checkJSFileInList(fileName, modulePath);
    }

    /**
     * Launch task that builds the remote test runner from the enclosing configuration's current
     * scope fields and starts it.
     */
    private class MyApplicationLaunchTask implements LaunchTask {
        private static final String ID = "INSTRUMENTATION_RUNNER";
        private final String myInstrumentationTestRunner;
        @NotNull
        private String myTestApplicationId;

        @NotNull
        private final Map<String, String> myInstrumentationTestRunnerArguments;

        private boolean isDebug;

        MyApplicationLaunchTask(
                String instrumentationTestRunner,
                @NotNull String appId,
                @NotNull Map<String, String> instrumentationTestRunnerArguments,
                boolean isDebug) {
            myInstrumentationTestRunner = instrumentationTestRunner;
            // The application id given at construction is the one the runner receives in perform.
            myTestApplicationId = appId;
            myInstrumentationTestRunnerArguments = instrumentationTestRunnerArguments;
            this.isDebug = isDebug;
        }

        @NotNull
        @Override
        public String getDescription() {
            return "Launching instrumentation runner";
        }

        @Override
        public int getDuration() {
            return 2;
        }

        @Override
        public boolean perform(
                @NotNull IDevice device,
                @NotNull LaunchStatus launchStatus,
                @NotNull ConsolePrinter consolePrinter) {
            if (consolePrinter == null) {
                return false;
            }
            // Prints a banner, then each shell command the runner will issue, before the tests
            // run.
            consolePrinter.stdout("Running tests\n");

            OhosTestRemoteRunner runner = new OhosTestRemoteRunner(
                    myTestApplicationId,
                    myInstrumentationTestRunner,
                    device,
                    test_type);
            // The scope must be set before the commands are read below, so that the printed
            // commands reflect it.
            setRunnerData(runner);

            for (Map.Entry<String, String> runnerArg : myInstrumentationTestRunnerArguments.entrySet()) {
                runner.addInstrumentationArg(runnerArg.getKey(), runnerArg.getValue());
            }

            LinkedHashMap <String, IShellOutputReceiver> amInstrumentCommands = runner.getAmInstrumentCommands();
            for (String amInstrumentCommand : amInstrumentCommands.keySet()) {
                consolePrinter.stdout("$ hdc shell " + amInstrumentCommand);
            }

            // The run happens on a pooled thread and perform returns true at once; results reach
            // the console through HarmonyTestListener.
            ApplicationManager.getApplication()
                    .executeOnPooledThread(
                            () -> runner.run(
                                    new HarmonyTestListener(launchStatus, consolePrinter),
                                    new UsageTrackerTestRunListener(null, device)));

            return true;
        }

        /**
         * Sets debug mode, then copies the scope fields onto the runner following the same JS or
         * Java split used in validation.
         */
        private void setRunnerData(OhosTestRemoteRunner runner) {
            runner.setDebug(this.isDebug);
            // test type 1 is a JS test
            if (test_type == Constant.TESTING_JS) {
                switch (TESTING_TYPE) {
                    case TEST_ALL_IN_PACKAGE:
                        runner.setTestPackageName(PACKAGE_NAME);
                        break;
                    case TEST_CLASS:
                        runner.setClassName(CLASS_NAME);
                        break;
                    case TEST_METHOD:
                        // A JS method run also sends getJsSuite's result, which is true only if
                        // METHOD_NAME is an argument of the first statement's call in a file named
                        // CLASS_NAME.js.
                        runner.setJsMehtodName(METHOD_NAME);
                        runner.setSuite(getJsSuite());
                        break;
                    default:
                        break;
                }
            } else {
                switch (TESTING_TYPE) {
                    case TEST_ALL_IN_PACKAGE:
                        runner.setTestPackageName(PACKAGE_NAME);
                        break;
                    case TEST_CLASS:
                        runner.setClassName(CLASS_NAME);
                        break;
                    case TEST_METHOD:
                        // A Java method run needs both the class and the method name.
                        runner.setMethodName(CLASS_NAME, METHOD_NAME);
                        break;
                    default:
                        break;
                }
            }
        }

        @NotNull
        @Override
        public String getId() {
            return ID;
        }
    }

    private static void showErrorLater(Project project, String nessage, String title) {
        // The dialog is queued with invokeLater, so the caller returns without waiting for the
        // user to close it.
        ApplicationManager.getApplication().invokeLater(() -> {
            Messages.showErrorDialog(project, nessage, title);
        });
    }

    private Boolean getJsSuite() {
        // The index lookup and PSI walk run inside a read action; the result is false when no file
        // named CLASS_NAME.js exists in the project.
        Boolean result = ApplicationManager.getApplication().runReadAction(new Computable<Boolean>() {
            @Override
            public Boolean compute() {
                final PsiFile[] fileList = FilenameIndex.getFilesByName(project, CLASS_NAME + ".js",
                        GlobalSearchScope.projectScope(project));
                if (fileList == null || fileList.length == 0) {
                    return false;
                }
                for (PsiFile psi : fileList) {
                    // Find the first expression statement in the js file
                    JavaScriptExpressionStatement elementMethod = PsiTreeUtil
                            .findChildOfAnyType(psi, JavaScriptExpressionStatement.class);
                    // Only a statement whose expression is a call is examined; any other first
                    // statement leaves the file unmatched, and the loop moves to the next file.
                    if (elementMethod != null && elementMethod.getExpression() instanceof JavaScriptCallExpression) {
                        JavaScriptCallExpression expression = (JavaScriptCallExpression) elementMethod.getExpression();
                        Boolean res = checkName(expression);
                        if (res) {
                            return res;
                        }
                    }
                }
                return false;
            }
        });
        return result;
    }

    /**
     * Compares each primary-expression argument of the call with METHOD_NAME after stripping one
     * single quote from each end, so the argument 'myTest' matches METHOD_NAME "myTest".
     */
    private Boolean checkName(JavaScriptCallExpression expression) {
        if (expression == null) {
            return false;
        }
        JavaScriptArgumentList arryExpr = expression.getArgumentList();
        if (arryExpr == null) {
            return false;
        }
        for (JavaScriptExpression javaScriptExpression : arryExpr.getExpressionList()) {
            if (javaScriptExpression instanceof JavaScriptPrimaryExpression) {
                // The raw source text of the argument node is used, so the quotes are still part
                // of the name at this point.
                String name = javaScriptExpression.getNode().getText();
                if (name.startsWith("'")) {
                    name = name.substring(1);
                }
                if (name.endsWith("'")) {
                    name = name.substring(0, name.length() - 1);
                }
                if (METHOD_NAME.equals(name)) {
                    return true;
                }
            }
        }
        return false;
    }
}
