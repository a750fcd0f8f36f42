/*
 * Inserts a prepared declaration before an anchor inside the anchor's parent, preceded by a
 * "public" access specifier when the flag says so. It then turns each builtin type in the inserted
 * copy whose hasSpecifierFlag() is true into an editable template field defaulting to "auto",
 * letting the user pick the real types.
 */
package com.huawei.ideacpp.intention;

import com.huawei.ideacpp.psi.CPPBuiltinType;
import com.huawei.ideacpp.psi.CPPElementFactory;
import com.huawei.ideacpp.psi.CPPStructAccessSpecifier;
import com.huawei.ideacpp.psi.type.BuiltinType;
import com.intellij.codeInsight.CodeInsightUtilCore;
import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.codeInsight.template.TemplateBuilder;
import com.intellij.codeInsight.template.TemplateBuilderFactory;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.IncorrectOperationException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

/**
 * A class to handle insertion of declarations for functions and methods.
 */
public class DeclareFunctionFix implements IntentionAction {
    public static class Options {
    }

    @NotNull
    private PsiElement declaration;
    @NotNull
    private PsiElement anchor;

    /**
     * When true, a "public" access specifier is placed before the anchor ahead of the declaration,
     * so the declaration lands after it.
     */
    private boolean needsPublicSpecifier;

    @Nls(capitalization = Nls.Capitalization.Sentence)
    @NotNull
    @Override
    public String getText() {
        return "Add function declaration";
    }

    @Nls(capitalization = Nls.Capitalization.Sentence)
    @NotNull
    @Override
    public String getFamilyName() {
        return "Call to undeclared function";
    }

    @Override
    public void invoke(@NotNull Project project, Editor editor, PsiFile file) throws IncorrectOperationException {
        PsiElement parent = anchor.getParent();
        if (needsPublicSpecifier) {
            CPPStructAccessSpecifier accessSpecifier = CPPElementFactory.produceStructAccessSpecifier(parent, "public");
            parent.addBefore(accessSpecifier, anchor);
        }
        // addBefore returns the inserted copy, and all later steps work on that copy, not on the
        // declaration field.
        PsiElement insertedDecl = parent.addBefore(declaration, anchor);
        // Runs pending PSI postprocessing and returns the element that remains valid afterwards,
        // since the old reference may not survive it.
        insertedDecl = CodeInsightUtilCore.forcePsiPostprocessAndRestoreElement(insertedDecl, true);
        List<PsiElement> templateElements = new ArrayList<>();
        Collection<CPPBuiltinType> builtinTypes = PsiTreeUtil.findChildrenOfType(
                insertedDecl,
                CPPBuiltinType.class);
        for (var type : builtinTypes) {
            var builtinType = type;
            if (BuiltinType.from(builtinType).hasSpecifierFlag()) {
                templateElements.add(builtinType);
            }
        }

        // With no flagged types there is nothing to fill in, so no template session is started.
        if (templateElements.isEmpty()) {
            return;
        }
        TemplateBuilder builder = TemplateBuilderFactory.getInstance().createTemplateBuilder(insertedDecl);
        for (PsiElement templateElement : templateElements) {
            // Each flagged type becomes a field whose initial text is "auto".
            builder.replaceElement(templateElement, "auto");
        }
        TemplateHelper.startTemplateEditing(project, builder, file.getVirtualFile(), insertedDecl);
    }

    public boolean isAvailable(@NotNull Project project, Editor editor, PsiFile file) {
        return true;
    }

    @Override
    public boolean startInWriteAction() {
        return true;
    }
}
