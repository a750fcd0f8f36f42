/*
 * Builds a Java test class as text from the file templates of an OhosJavaFramework and writes it
 * as a new file. generator runs all of create inside a write action, because it creates a file and
 * sets its content. create collects the set-up, tear-down and test methods, each under a name kept
 * unique by the shared name set in FieldModel. It then puts them into the class template's ${BODY}
 * slot, writes the text as UTF-8 and opens it in an editor. A missing target, name or class
 * template, or a failed write, gives an empty Optional; a missing method template only leaves that
 * method out.
 */
package com.huawei.ohostest.config;

import com.huawei.ohostest.junit.OhosJavaFramework;
import com.huawei.ohostest.utils.CreateTestUtils;
import com.intellij.ide.fileTemplates.FileTemplate;
import com.intellij.ide.fileTemplates.FileTemplateDescriptor;
import com.intellij.ide.fileTemplates.FileTemplateManager;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiPackage;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Optional;
import java.util.Properties;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Writes a Java test class from the framework's templates: set-up and tear-down methods as the dialog asks, and one
 * test method for the class under test.
 */
public class CreateJavaGenerator implements CreateGenerator {
    private static final Logger LOG = Logger.getInstance(CreateJavaGenerator.class);

    @Override
    public Optional<PsiElement> generator(@NotNull Project project, @NotNull OhosCreateTestDialog dialog) {
        // The cast selects the Computable overload of runWriteAction, so the Optional from create
        // is handed back to the caller.
        return ApplicationManager.getApplication().runWriteAction(
                (Computable<Optional<PsiElement>>) () -> create(project, dialog));
    }

    private Optional<PsiElement> create(Project project, OhosCreateTestDialog dialog) {
        // Any other framework descriptor is not handled here and gives empty.
        if (!(dialog.getSelectedTestFrameworkDescriptor() instanceof OhosJavaFramework)) {
            return Optional.empty();
        }
        OhosJavaFramework framework = (OhosJavaFramework) dialog.getSelectedTestFrameworkDescriptor();
        PsiDirectory targetDirectory = dialog.getTargetDirectory();
        String className = dialog.getClassName();
        if (targetDirectory == null || StringUtil.isEmpty(className)) {
            return Optional.empty();
        }
        // Only the source class, the framework and a fresh name set are filled in. The set starts
        // empty on each call and collects the method names used so far.
        FieldModel fieldModel = new FieldModel(null, null, dialog.getSourceClass(), framework, new HashSet<>());
        StringBuilder body = new StringBuilder();
        if (dialog.shouldGenerateBeforeEach()) {
            appendMethod(project, body, framework.getSetUpMethodFileTemplateDescriptor(), "setUp", fieldModel);
        }
        if (dialog.shouldGenerateAfterEach()) {
            appendMethod(project, body, framework.getTearDownMethodFileTemplateDescriptor(), "tearDown", fieldModel);
        }
        // Example: a source class Foo gives the test method testFoo. With no source class, the
        // test class name is used instead, so FooTest gives testFooTest.
        String testedName = dialog.getSourceClass() == null ? className : dialog.getSourceClass().getName();
        appendMethod(project, body, framework.getTestMethodFileTemplateDescriptor(),
                "test" + StringUtil.capitalize(testedName), fieldModel);
        // The class template gets the class name as NAME and the target package as PACKAGE_NAME;
        // method templates get no package.
        String classText = getText(project, framework.getTestClassFileTemplateDescriptor(), className,
                getPackageName(dialog)).orElse(null);
        if (classText == null) {
            return Optional.empty();
        }
        // Every ${BODY} in the class text is replaced with the joined methods, which is empty text
        // when no method template was found.
        classText = classText.replace("${BODY}", body.toString());
        try {
            PsiFile file = targetDirectory.createFile(className + ".java");
            // The text is set as UTF-8 bytes on the file's virtual file, not through the PSI tree.
            file.getVirtualFile().setBinaryContent(classText.getBytes(StandardCharsets.UTF_8));
            CreateTestUtils.openFileByEditor(project, file.getVirtualFile());
            return Optional.of(file);
        } catch (IOException e) {
            // A failed write is logged and gives an empty result rather than an exception.
            LOG.warn("Cannot write the test class " + className, e);
            return Optional.empty();
        }
    }

    private static String getPackageName(OhosCreateTestDialog dialog) {
        PsiPackage psiPackage = dialog.getTargetPackage();
        // Without a target package, the class template receives the empty string as its package
        // name.
        return psiPackage == null ? "" : psiPackage.getQualifiedName();
    }

    /**
     * Appends the method of the template under a name the class does not have yet.
     */
    private static void appendMethod(Project project, StringBuilder body,
                                     Optional<FileTemplateDescriptor> descriptor, String name, FieldModel fieldModel) {
        String methodName = name;
        // Set.add returns false for a name already taken, so the loop tries name1, name2 and so
        // on. A second "setUp" would become "setUp1". The name that succeeds stays in the set.
        for (int i = 1; !fieldModel.getExistingNames().add(methodName); i++) {
            methodName = name + i;
        }
        // The template is filled with the chosen name; a missing template gives empty text, and
        // then no method is added.
        String text = getText(project, descriptor, methodName, null).orElse("");
        if (!text.isEmpty()) {
            // The template's own ${BODY} marker is dropped, together with its newline, so the
            // method keeps an empty body; each method ends with a line break.
            body.append(text.replace("${BODY}\n", "").replace("${BODY}", "")).append('\n');
        }
    }

    private static Optional<String> getText(Project project, Optional<FileTemplateDescriptor> descriptor, String name,
                                            @Nullable String packageName) {
        // An absent descriptor, or a descriptor whose file name has no code template, gives empty.
        if (!descriptor.isPresent()) {
            return Optional.empty();
        }
        FileTemplateManager manager = FileTemplateManager.getInstance(project);
        FileTemplate template = manager.getCodeTemplate(descriptor.get().getFileName());
        if (template == null) {
            return Optional.empty();
        }
        // Starts from the manager's default properties, then sets NAME and, only when given,
        // PACKAGE_NAME.
        Properties properties = manager.getDefaultProperties();
        properties.setProperty("NAME", name);
        if (packageName != null) {
            properties.setProperty("PACKAGE_NAME", packageName);
        }
        try {
            // Line separators are turned into "\n", which the "${BODY}\n" replacement in
            // appendMethod relies on.
            return Optional.of(StringUtil.convertLineSeparators(template.getText(properties)));
        } catch (IOException e) {
            LOG.warn(e);
            return Optional.empty();
        }
    }

    /**
     * What a test method template is made for: the editor and classes of the test and the framework.
     */
    public static class FieldModel {
        private final Editor editor;
        private final PsiClass targetClass;
        private final PsiClass sourceClass;
        private final OhosJavaFramework descriptor;
        /**
         * Names of the methods already written into the test body; appendMethod adds each new
         * name, so one set is shared and changed across its calls.
         */
        private final Set<String> existingNames;

        public FieldModel(Editor editor, PsiClass targetClass, PsiClass sourceClass, OhosJavaFramework descriptor,
                          Set<String> existingNames) {
            this.editor = editor;
            this.targetClass = targetClass;
            this.sourceClass = sourceClass;
            this.descriptor = descriptor;
            // The set is stored as given, not copied, so the caller's set sees every name added.
            this.existingNames = existingNames;
        }

        public Editor getEditor() {
            return editor;
        }

        public PsiClass getTargetClass() {
            return targetClass;
        }

        public PsiClass getSourceClass() {
            return sourceClass;
        }

        public OhosJavaFramework getDescriptor() {
            return descriptor;
        }

        public Set<String> getExistingNames() {
            return existingNames;
        }
    }
}
