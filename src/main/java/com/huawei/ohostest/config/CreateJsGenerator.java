/*
 * Creates a JavaScript test file from the file templates chosen in the test dialog, then registers
 * the new file in a list file in the same directory. The call to generator postpones reformatting
 * and runs the work inside a write action. In that work, create calls createJs, which fills the
 * JS-NAME and JS-BODY placeholders of the class template. It gets the body from addMethod, which
 * puts the hook blocks from addBeforeOrAfterData ahead of one test method block. Only when a file
 * is made does createListFile add a require line for it to the list.
 */
package com.huawei.ohostest.config;

import com.huawei.ohostest.junit.OhosTestFramework;
import com.huawei.ohostest.utils.CreateTestUtils;
import com.huawei.ohostest.utils.OhosTestUtils;
import com.intellij.codeInsight.CodeInsightBundle;
import com.intellij.ide.fileTemplates.FileTemplateDescriptor;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.source.PostprocessReformattingAspect;
import com.intellij.util.IncorrectOperationException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Optional;

import org.gradle.internal.impldep.org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CreateJsGenerator implements CreateGenerator {
    private static final Logger LOG = Logger.getInstance(CreateJsGenerator.class);

    @Nullable
    @Override
    public Optional<PsiElement> generator(@NotNull Project project, @NotNull OhosCreateTestDialog dialog) {
        // Reformatting is held back until the lambda returns, so the template text written and
        // styled inside is reformatted once, after all files are written.
        return PostprocessReformattingAspect.getInstance(project)
            .postponeFormattingInside(() -> { return this.getWriteActionElement(project, dialog); });
    }

    /**
     * Null arguments yield empty. If creating the test file (for example, one of that name exists)
     * or writing the list file fails, no test file is returned, and the error dialog is queued
     * rather than shown inside the write action.
     */
    private Optional<PsiElement> create(Project project, OhosCreateTestDialog dialog) {
        if (project == null || dialog == null) {
            return Optional.empty();
        }
        try {
            PsiElement psiElement = createJs(project, dialog).orElse(null);
            if (psiElement != null) {
                createListFile(psiElement);
                return Optional.of(psiElement);
            }
            return Optional.empty();
        } catch (IncorrectOperationException e) {
            showErrorLater(project, "Cannot Create JS " + dialog.getClassName());
        }
        return Optional.empty();
    }

    private Optional<PsiElement> getWriteActionElement(Project project, OhosCreateTestDialog dialog) {
        // Creating files and changing their content require write access, so the whole create step
        // runs in one write action, and its Optional result is passed back out.
        return ApplicationManager.getApplication().runWriteAction(new Computable<Optional<PsiElement>>() {
            @Override
            public Optional<PsiElement> compute() {
                return create(project, dialog);
            }
        });
    }

    /**
     * The list file is looked up by its bundle name next to the new test and made empty if it is
     * absent. An existing list is read so that its lines are kept.
     */
    private void createListFile(PsiElement element) {
        PsiDirectory targetDirectory = getJsTestListDirectory(element);
        if (targetDirectory == null) {
            return;
        }
        String testListName = HarmonyTestBundle.message("harmonyos.js.list.test.name");
        try {
            VirtualFile virtualFile = CreateTestUtils.getFilePath(targetDirectory.getVirtualFile(), testListName).orElse(null);
            String readyInfo = "";
            if (virtualFile == null) {
                virtualFile = targetDirectory.getVirtualFile().createChildData(null, testListName);
            } else {
                readyInfo = OhosTestUtils.read(virtualFile.getCanonicalPath()).orElse("");
            }
            // Append the require line for the new test only if the list does not contain it yet
            String info = getTestListInfo(CreateTestUtils.getJsName(element).orElse(""));
            if (!readyInfo.contains(info)) {
                // An empty list gets just the new line; otherwise the line goes after a newline.
                // For a js name "FooTest", a list holding "require('./A')" becomes
                // "require('./A')\nrequire('./FooTest')".
                virtualFile.setBinaryContent((StringUtil.isEmpty(readyInfo) ? info : readyInfo + "\n" + info).getBytes("utf-8"));
            }
            // The file is refreshed after writing, even when nothing was appended.
            CreateTestUtils.refresh(virtualFile);
        } catch (IOException e) {
            LOG.error(e);
        }
    }

    private PsiDirectory getJsTestListDirectory(PsiElement element) {
        return element.getContainingFile().getContainingDirectory();
    }

    /**
     * For a js name "FooTest", this returns "require('./FooTest')".
     */
    private String getTestListInfo(String jsName) {
        return "require('./" + jsName + "')";
    }

    /**
     * The class template needs two placeholders: JS-NAME gets the dialog's class name and JS-BODY
     * gets the generated hooks and method. If either template lookup or replacement yields empty
     * text, no file is created.
     */
    private Optional<PsiElement> createJs(Project project, OhosCreateTestDialog dialog) {
        if (dialog == null) {
            return Optional.empty();
        }
        FileTemplateDescriptor fileTemplateDescriptor = dialog.getSelectedTestFrameworkDescriptor().getTestClassFileTemplateDescriptor().orElse(null);
        if (fileTemplateDescriptor == null) {
            return Optional.empty();
        }
        HashMap<String, String> bodies = new HashMap<>();
        bodies.put("JS-NAME", dialog.getClassName());
        bodies.put("JS-BODY", addMethod(project, dialog).orElse(""));
        String templateText = CreateTestUtils.getTextFromTemplate(project, fileTemplateDescriptor.getFileName()).orElse("");
        templateText = CreateTestUtils.replaceText(templateText, bodies).orElse("");
        if (StringUtils.isEmpty(templateText)) {
            return Optional.empty();
        }
        PsiDirectory targetDirectory = dialog.getTargetDirectory();
        // The file name is the class name plus a dot and the extension from the bundle.
        String jsName = dialog.getClassName() + "." + HarmonyTestBundle.message("harmonyos.js.name");
        try {
            // If a file of that name already exists, createFile throws
            // IncorrectOperationException, which is not caught here and reaches create.
            PsiFile file = targetDirectory.createFile(jsName);
            VirtualFile virtualFile = file.getVirtualFile();
            // The new file's content is replaced wholesale by the filled template, encoded as
            // UTF-8.
            virtualFile.setBinaryContent(templateText.getBytes("utf-8"));
            CreateTestUtils.codeStyle(file);
            CreateTestUtils.openFileByEditor(project, file.getVirtualFile());
            return Optional.of(file);
        } catch (IOException e) {
            LOG.error("createJs find IOException " + e.getMessage());
            return Optional.empty();
        }
    }

    /**
     * The hook text always comes first. A missing framework or a missing method template returns
     * only the hooks, so the file can be made with no test method.
     */
    private Optional<String> addMethod(Project project, OhosCreateTestDialog dialog) {
        if (project == null || dialog == null) {
            return Optional.empty();
        }
        String bInfo = addBeforeOrAfterData(project, dialog).orElse("");
        OhosTestFramework framework = dialog.getSelectedTestFrameworkDescriptor();
        if (framework == null) {
            return Optional.of(bInfo);
        }
        FileTemplateDescriptor fileTemplateDescriptor = framework.getTestMethodFileTemplateDescriptor().orElse(null);
        if (fileTemplateDescriptor == null) {
            return Optional.of(bInfo);
        }
        String templateText = CreateTestUtils.getTextFromTemplate(project, fileTemplateDescriptor.getFileName()).orElse("");
        // The method template is used once, with METHOD-NAME set to "assertEqual".
        bInfo += CreateTestUtils.replace(templateText, "METHOD-NAME", "assertEqual").orElse("");
        return Optional.of(bInfo);
    }

    /**
     * One shared template serves all four hooks. Each hook chosen in the dialog appends a copy
     * with METHOD-NAME set to that hook's bundle name, plus a newline. The order is fixed:
     * beforeAll, afterAll, beforeEach, afterEach. For example, choosing only beforeAll and
     * afterEach yields two blocks in that order.
     */
    private Optional<String> addBeforeOrAfterData(Project project, OhosCreateTestDialog dialog) {
        if (project == null || dialog == null) {
            return Optional.empty();
        }
        String info = "";
        String templateText = CreateTestUtils.getTextFromTemplate(project, HarmonyTestBundle.message("ohos.test.before.after.ftname")).orElse("");
        if (dialog.shouldGenerateBeforeAll()) {
            info += CreateTestUtils.replace(templateText, "METHOD-NAME", HarmonyTestBundle.message("ohos.test.create.dialog.beforeall")).orElse("") + "\n";
        }
        if (dialog.shouldGenerateAfterAll()) {
            info += CreateTestUtils.replace(templateText, "METHOD-NAME", HarmonyTestBundle.message("ohos.test.create.dialog.afterall")).orElse("") + "\n";
        }
        if (dialog.shouldGenerateBeforeEach()) {
            info += CreateTestUtils.replace(templateText, "METHOD-NAME", HarmonyTestBundle.message("ohos.test.create.dialog.beforeeach")).orElse("") + "\n";
        }
        if (dialog.shouldGenerateAfterEach()) {
            info += CreateTestUtils.replace(templateText, "METHOD-NAME", HarmonyTestBundle.message("ohos.test.create.dialog.aftereach")).orElse("") + "\n";
        }
        return Optional.of(info);
    }

    /**
     * The error dialog is posted to run later on the event thread, so it is not shown during the
     * write action that found the failure.
     */
    private static void showErrorLater(Project project, String message) {
        ApplicationManager.getApplication().invokeLater(() -> {
            Messages.showErrorDialog(project, message, CodeInsightBundle.message("intention.error.cannot.create.class.title", new Object[0]));
        });
    }
}
