/*
 * Offers an intention that creates a test for the JavaScript file or Java class under the caret.
 * isAvailable runs the cheap static checks in isAvailableForElement, then uses
 * HarmonyTestArtifactSearchScopes to require a legal test path and, for Java, a caret on the class
 * header. invoke resets the creationCancelled flag and sends the element to invokeJS or
 * invokeJava, which each fill a TestModel and call getTestDialog. getTestDialog picks a test
 * module, may ask once per project about creating the test in the same root, and sets
 * creationCancelled when the user declines so invoke shows no error. After the user confirms the
 * dialog, the selected framework's generator runs inside a command.
 */
package com.huawei.ohostest.config;

import com.huawei.ace.psi.JavaScriptFile;
import com.huawei.ohostest.junit.OhosTestFramework;
import com.huawei.ohostest.testartifacts.scopes.HarmonyTestArtifactSearchScopes;
import com.huawei.ohostest.utils.CreateTestUtils;
import com.intellij.codeInsight.CodeInsightBundle;
import com.intellij.codeInsight.TestFrameworks;
import com.intellij.codeInsight.intention.PsiElementBaseIntentionAction;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.openapi.command.CommandProcessor;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.DumbService;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ContentFolder;
import com.intellij.openapi.roots.JavaProjectRootsUtil;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.roots.SourceFolder;
import com.intellij.openapi.roots.TestModuleProperties;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.JavaDirectoryService;
import com.intellij.psi.PsiAnonymousClass;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiPackage;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.testIntegration.TestFramework;
import com.intellij.testIntegration.TestIntegrationUtils;
import com.intellij.util.IncorrectOperationException;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.jps.model.java.JavaSourceRootType;

public class OhosCreateTestAction extends PsiElementBaseIntentionAction {
    /**
     * Key in the project-level PropertiesComponent; once set to true by getTestDialog, the
     * same-root question is not asked again in that project.
     */
    private static final String CREATE_TEST_IN_THE_SAME_ROOT = "create.test.in.the.same.root";

    /**
     * Set when the user declines the same-root question, so no dialog is expected.
     */
    private boolean creationCancelled;

    /**
     * Holds the inputs used to build the create-test dialog.
     */
    private static class TestModel {
        private Project project;
        private Module srcModule;
        /**
         * Filled only on the JavaScript path; the dialog reads it when the test type is JS_TEST.
         */
        private JavaScriptFile javaScriptFile;
        /**
         * Filled only on the Java path; the dialog reads it for any test type other than JS_TEST.
         */
        private PsiClass psiClass;
        private PsiElement psiElement;

        /**
         * Leaves javaScriptFile and psiClass null; the caller sets the one that matches the file
         * kind.
         */
        public TestModel(Project project, Module srcModule, PsiElement psiElement) {
            this.project = project;
            this.srcModule = srcModule;
            this.psiElement = psiElement;
        }

        public Project getProject() {
            return project;
        }

        public void setProject(Project project) {
            this.project = project;
        }

        public PsiElement getPsiElement() {
            return psiElement;
        }

        public void setPsiElement(PsiElement psiElement) {
            this.psiElement = psiElement;
        }

        public Module getSrcModule() {
            return srcModule;
        }

        public void setSrcModule(Module srcModule) {
            this.srcModule = srcModule;
        }

        public JavaScriptFile getJavaScriptFile() {
            return javaScriptFile;
        }

        public void setJavaScriptFile(JavaScriptFile javaScriptFile) {
            this.javaScriptFile = javaScriptFile;
        }

        public PsiClass getPsiClass() {
            return psiClass;
        }

        public void setPsiClass(PsiClass psiClass) {
            this.psiClass = psiClass;
        }
    }

    @NotNull
    @Override
    public String getText() {
        return HarmonyTestBundle.message("create.harmonyjunit.test.action.title");
    }

    @NotNull
    @Override
    public String getFamilyName() {
        // The family name reuses the bundle title, so the grouping label and the menu text are the
        // same.
        return getText();
    }

    @Override
    public boolean isAvailable(@NotNull Project project,
                               Editor editor,
                               @NotNull PsiElement element) {
        if (!isAvailableForElement(element)) {
            return false;
        }

        // An element with no search scopes cannot be placed in a test artifact, so the action is
        // hidden.
        HarmonyTestArtifactSearchScopes searchScopes =
                HarmonyTestArtifactSearchScopes.get(element).orElse(null);
        if (searchScopes == null) {
            return false;
        }

        // The JavaScript and Java branches each check their own legal path kind: JS unit or JUnit.
        if (CreateTestUtils.isJsFile(element.getContainingFile().getVirtualFile())) {
            // create test only in legal path
            if (!searchScopes.isOhosTestJsUnitPath()) {
                return false;
            }

            // create test only in legal file
            JavaScriptFile javaScriptFile = PsiTreeUtil.getParentOfType(element, JavaScriptFile.class, false);
            // isAvailableForElement has already returned false when no JavaScriptFile ancestor
            // exists, counting the element itself, so this holds here.
            assert javaScriptFile != null;
            VirtualFile file = element.getContainingFile().getVirtualFile();
            // A file that already lies in a JS or J test source is treated as a test itself, so no
            // test is offered for it.
            if (searchScopes.isHarmonyosJSTestSource(file) || searchScopes.isHarmonyosJTestSource(file)) {
                return false;
            }
        } else {
            // create test only in legal path
            if (!searchScopes.isOhosTestJUnitPath()) {
                return false;
            }

            // create test only in legal file
            PsiClass psiClass = getContainingClass(element).orElse(null);
            // Non-null for the same reason: isAvailableForElement rejects elements with no
            // containing class.
            assert psiClass != null;
            PsiElement leftBrace = psiClass.getLBrace();
            // A class without a left brace, such as one whose declaration is still being typed,
            // has no body to compare against.
            if (leftBrace == null) {
                return false;
            }
            // Offered only while the element starts before the body's opening brace, on the
            // declaration header. For example, an element at offset 20 with the brace at 40
            // passes, while one at 45 inside the body is rejected.
            if (element.getTextOffset() >= leftBrace.getTextOffset()) {
                return false;
            }
        }

        return true;
    }

    public static boolean isAvailableForElement(PsiElement element) {
        // With no registered TestFramework extension there is nothing to generate with.
        if (!TestFramework.EXTENSION_NAME.hasAnyExtensions()) {
            return false;
        }
        if (element == null) {
            return false;
        }
        if (CreateTestUtils.isJsFile(element.getContainingFile().getVirtualFile())) {
            JavaScriptFile javaScriptFile = PsiTreeUtil.getParentOfType(element, JavaScriptFile.class, false);
            if (javaScriptFile == null) {
                return false;
            }
            PsiFile file = javaScriptFile.getContainingFile();

            // A file with no containing directory, such as an in-memory one, gives no place to
            // derive a package or test location from.
            if (file.getContainingDirectory() == null) {
                return false;
            }
        } else {
            PsiClass psiClass = getContainingClass(element).orElse(null);

            if (psiClass == null) {
                return false;
            }
            PsiFile file = psiClass.getContainingFile();
            // Java classes must sit in a real directory inside a Java source root. Annotation
            // types and anonymous classes are excluded as test targets.
            if ((file.getContainingDirectory() == null) || JavaProjectRootsUtil.isOutsideJavaSourceRoot(file)) {
                return false;
            }
            if (psiClass.isAnnotationType() || psiClass instanceof PsiAnonymousClass) {
                return false;
            }
            // Available only when no framework is detected for the class, so classes already
            // recognised as tests are skipped.
            TestFramework framework = TestFrameworks.detectFramework(psiClass);
            return framework == null;
        }
        return true;
    }

    @Override
    public void invoke(@NotNull Project project,
                       Editor editor,
                       @NotNull PsiElement element) throws IncorrectOperationException {
        if ((element == null) || (element.getContainingFile() == null)) {
            return;
        }

        OhosCreateTestDialog dialog = null;
        // Reset on every invocation so a decline from an earlier call does not hide the error this
        // time.
        creationCancelled = false;
        if (CreateTestUtils.isJsFile(element.getContainingFile().getVirtualFile())) {
            dialog = invokeJS(project, editor, element).orElse(null);
        } else {
            dialog = invokeJava(project, editor, element).orElse(null);
        }

        if (dialog == null) {
            // A declined same-root question gives no dialog on purpose, so no error is shown.
            if (!creationCancelled) {
                Messages.showOkCancelDialog(project,
                        "OhosCreateTestDialog is null",
                        "ERROR",
                        Messages.getQuestionIcon());
            }
            return;
        }

        // Returns without changes if the user closes or cancels the dialog.
        if (!dialog.showAndGet()) {
            return;
        }

        final OhosCreateTestDialog finalDialog = dialog;
        // Runs the generation as one named command, so the changes are grouped together for undo.
        CommandProcessor.getInstance().executeCommand(project, () -> {
            OhosTestFramework framework = finalDialog.getSelectedTestFrameworkDescriptor();
            // Alternative resolve lets symbol resolution work while indexes are being built, so
            // generation is not blocked by dumb mode.
            DumbService.getInstance(project).withAlternativeResolveEnabled(() ->
                    framework.getGenerator().generator(project, finalDialog));
        }, CodeInsightBundle.message("intention.create.test"), this);
    }

    private Optional<OhosCreateTestDialog> invokeJava(Project project, Editor editor, PsiElement element) {
        // An element outside any module gives an empty result, which invoke reports as an error.
        Module srcModule = ModuleUtilCore.findModuleForPsiElement(element);
        if (srcModule == null) {
            return Optional.empty();
        }

        PsiClass srcClass = getContainingClass(element).orElse(null);
        if (srcClass == null) {
            return Optional.empty();
        }
        TestModel testModel = new TestModel(project, srcModule, element);
        testModel.setPsiClass(srcClass);
        // J_TEST makes getTestDialog use the PsiClass form of the dialog.
        return getTestDialog(testModel, CreateTestUtils.TestType.J_TEST);
    }

    /**
     * Picks the test module in three steps. First, it takes the first module whose
     * TestModuleProperties names productionModule as its production module. Otherwise, if
     * productionModule has no suitable test roots, it takes the one dependency that has them. In
     * all other cases it falls back to productionModule. For example, if A has no roots and
     * depends on B (roots) and C (none), it picks B; if C also had roots, it picks A.
     */
    @NotNull
    public static Module suggestModuleForTests(@NotNull Project project,
                                               @NotNull Module productionModule) {
        for (Module module : ModuleManager.getInstance(project).getModules()) {
            TestModuleProperties properties = TestModuleProperties.getInstance(module);
            if (properties != null && productionModule.equals(properties.getProductionModule())) {
                return module;
            }
        }

        if (computeSuitableTestRootUrls(productionModule).isEmpty()) {
            final Set<Module> modules = new HashSet<>();
            ModuleUtilCore.collectModulesDependsOn(productionModule, modules);
            // The collected set contains the module itself, so it is removed to avoid counting it
            // as its own dependency.
            modules.remove(productionModule);

            // only a single dependency with test roots is an unambiguous choice
            List<Module> modulesWithTestRoot = modules.stream()
                    .filter(it -> !computeSuitableTestRootUrls(it).isEmpty())
                    .limit(2L)
                    .collect(Collectors.toList());
            // limit(2) stops the search after a second match, which is enough to show the choice
            // is ambiguous.
            if (modulesWithTestRoot.size() == 1) {
                return modulesWithTestRoot.get(0);
            }
        }

        return productionModule;
    }

    /**
     * Returns URLs of non-generated TEST_SOURCE folders; a URL is listed even when its directory
     * does not exist on disk.
     */
    static List<String> computeSuitableTestRootUrls(@NotNull Module module) {
        return suitableTestSourceFolders(module).map(ContentFolder::getUrl).collect(Collectors.toList());
    }

    /**
     * Returns the existing directories of mainModule's own suitable test folders if it declares
     * any; otherwise those of every module it depends on. Folders whose directory is missing map
     * to null and are dropped, so the list can be empty even when URLs exist.
     */
    protected static List<VirtualFile> computeTestRoots(@NotNull Module mainModule) {
        List<String> urls = computeSuitableTestRootUrls(mainModule);
        if (!urls.isEmpty()) {
            return suitableTestSourceFolders(mainModule).map(ContentFolder::getFile)
                    .filter(Objects::nonNull)
                    .collect(Collectors.toList());
        }
        // mainModule ends up in this set too, but it has no suitable folders at this point, so it
        // adds nothing.
        HashSet<Module> dependencies = new HashSet<>();
        ModuleUtilCore.collectModulesDependsOn(mainModule, dependencies);
        return dependencies.stream().flatMap(OhosCreateTestAction::suitableTestSourceFolders)
                .map(ContentFolder::getFile)
                .filter(Objects::nonNull)
                .collect(Collectors.toList());
    }

    private static Stream<SourceFolder> suitableTestSourceFolders(@NotNull Module module) {
        // Generated-source test roots are excluded so tests are never placed among generated
        // files.
        Predicate<SourceFolder> isForGeneratedSources = JavaProjectRootsUtil::isForGeneratedSources;
        return Arrays.stream(ModuleRootManager.getInstance(module).getContentEntries())
                .flatMap(it -> it.getSourceFolders(JavaSourceRootType.TEST_SOURCE).stream())
                .filter(isForGeneratedSources.negate());
    }

    @Deprecated
    protected static void checkForTestRoots(Module srcModule, Set<? super VirtualFile> testFolders) {
        // Appends the roots that computeTestRoots finds to the caller's set.
        testFolders.addAll(computeTestRoots(srcModule));
    }

    /**
     * First checks that the element lies inside some class, then returns whatever
     * TestIntegrationUtils.findOuterClass gives, which may be empty.
     */
    protected static Optional<PsiClass> getContainingClass(PsiElement element) {
        PsiClass attempt = PsiTreeUtil.getParentOfType(element, PsiClass.class, false);
        if (attempt == null) {
            return Optional.empty();
        }
        return Optional.ofNullable(TestIntegrationUtils.findOuterClass(element));
    }

    private Optional<OhosCreateTestDialog> invokeJS(Project project, Editor editor, PsiElement element) {
        Module srcModule = ModuleUtilCore.findModuleForPsiElement(element);
        if (srcModule == null) {
            return Optional.empty();
        }

        // Walks up from the element, counting the element itself, to the JavaScript file the test
        // is created for.
        JavaScriptFile javaScriptFile = PsiTreeUtil.getParentOfType(element, JavaScriptFile.class, false);
        if (javaScriptFile != null) {
            TestModel testModel = new TestModel(project, srcModule, element);
            testModel.setJavaScriptFile(javaScriptFile);

            return getTestDialog(testModel, CreateTestUtils.TestType.JS_TEST);
        }

        return Optional.empty();
    }

    private Optional<OhosCreateTestDialog> getTestDialog(TestModel testModel, CreateTestUtils.TestType testType) {
        if (testModel == null) {
            return Optional.empty();
        }

        if (testModel.getPsiElement() == null) {
            return Optional.empty();
        }

        if (testModel.getProject() == null) {
            return Optional.empty();
        }

        if (testModel.getSrcModule() == null) {
            return Optional.empty();
        }

        Project project = testModel.getProject();
        Module srcModule = testModel.getSrcModule();
        PsiElement psiElement = testModel.getPsiElement();

        // The source package is derived from the directory of the element's file and is passed to
        // the dialog.
        PsiDirectory srcDir = psiElement.getContainingFile().getContainingDirectory();
        PsiPackage srcPackage = JavaDirectoryService.getInstance().getPackage(srcDir);
        PropertiesComponent propertiesComponent = PropertiesComponent.getInstance(project);

        Module testModule = suggestModuleForTests(project, srcModule);
        List<VirtualFile> testRootUrls = computeTestRoots(testModule);
        // Asks only when the test module has neither existing test directories nor configured test
        // root URLs, and the user has not agreed before.
        if (testRootUrls.isEmpty() &&
                computeSuitableTestRootUrls(testModule).isEmpty() &&
                !propertiesComponent.getBoolean(CREATE_TEST_IN_THE_SAME_ROOT)) {
            if (Messages.showOkCancelDialog(project,
                    "Create test in the same source root?",
                    "No Test Roots Found",
                    Messages.getQuestionIcon()) != Messages.OK) {
                // Tells invoke that the empty result comes from a user decline, so no error
                // message follows.
                creationCancelled = true;
                return Optional.empty();
            }
            // The choice is stored for the whole project, so later calls skip the question.
            propertiesComponent.setValue(CREATE_TEST_IN_THE_SAME_ROOT, true);
        }

        // JS_TEST builds the dialog from the JavaScript file; every other type uses the class from
        // the model.
        if (testType == CreateTestUtils.TestType.JS_TEST) {
            return Optional.of(new OhosCreateTestDialog(project,
                    getText(),
                    testModel.getJavaScriptFile(),
                    srcPackage,
                    testModule,
                    testType));
        } else {
            return Optional.of(new OhosCreateTestDialog(project,
                    getText(),
                    testModel.getPsiClass(),
                    srcPackage,
                    testModule,
                    testType));
        }
    }

    @Override
    public boolean startInWriteAction() {
        // invoke shows modal dialogs before any change is made, and the writes happen later inside
        // the command, so it does not start in a write action.
        return false;
    }
}
