/*
 * Extends the base framework with three optional method templates that Java frameworks may
 * provide: set-up, tear-down and parameters. It also gives subclasses two helpers. One checks
 * whether a class is in HarmonyOS test sources; the other turns the set-up template into a method
 * with an empty body.
 */
package com.huawei.ohostest.junit;

import com.huawei.ohostest.testartifacts.scopes.HarmonyTestArtifactSearchScopes;
import com.intellij.ide.fileTemplates.FileTemplate;
import com.intellij.ide.fileTemplates.FileTemplateDescriptor;
import com.intellij.ide.fileTemplates.FileTemplateManager;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElementFactory;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiMethod;

import java.util.Optional;

import org.jetbrains.annotations.NotNull;

/**
 * A Java test framework: besides test classes and methods it has set-up, tear-down and parameters methods.
 */
public abstract class OhosJavaFramework extends OhosTestFramework {
    /**
     * An empty Optional means the framework has no such method; createSetUpPatternMethod then
     * returns empty as well.
     */
    public abstract Optional<FileTemplateDescriptor> getSetUpMethodFileTemplateDescriptor();

    public abstract Optional<FileTemplateDescriptor> getTearDownMethodFileTemplateDescriptor();

    public abstract Optional<FileTemplateDescriptor> getParametersMethodFileTemplateDescriptor();

    /**
     * Whether the class lies in a HarmonyOS test source folder of its module.
     */
    protected boolean isUnderTestSources(@NotNull PsiClass clazz) {
        PsiFile file = clazz.getContainingFile();
        // A class without a containing file, or whose file has no VirtualFile, counts as outside
        // the test sources.
        VirtualFile virtualFile = file == null ? null : file.getVirtualFile();
        if (virtualFile == null) {
            return false;
        }
        // When no HarmonyOS test scopes can be found for the class, it is likewise not under test
        // sources.
        HarmonyTestArtifactSearchScopes scopes = HarmonyTestArtifactSearchScopes.get(clazz).orElse(null);
        return scopes != null && scopes.isHarmonyosTestSource(virtualFile);
    }

    /**
     * Makes the set-up method of the set-up template, with an empty body.
     */
    protected Optional<PsiMethod> createSetUpPatternMethod(@NotNull PsiElementFactory factory) {
        FileTemplateDescriptor descriptor = getSetUpMethodFileTemplateDescriptor().orElse(null);
        if (descriptor == null) {
            return Optional.empty();
        }
        // The template is looked up by the descriptor's file name among the project's code
        // templates. A name with no template gives an empty result instead of an error.
        FileTemplate template = FileTemplateManager.getInstance(factory.getProject())
                .getCodeTemplate(descriptor.getFileName());
        if (template == null) {
            return Optional.empty();
        }
        // "${BODY}\n" is removed first so that a placeholder on its own line leaves no blank line,
        // and a placeholder in the middle of a line is still removed. For example, "void setUp()
        // {\n${BODY}\n}" becomes "void setUp() {\n}".
        String text = template.getText().replace("${BODY}\n", "").replace("${BODY}", "");
        return Optional.ofNullable(factory.createMethodFromText(text, null));
    }
}
