/*
 * Reports an error when an identifier or named type disagrees with its resolved target about
 * templatedness: it either passes template arguments to a non-templated element or omits them for
 * a templated one. Names are skipped when their parent is a function, direct-function or abstract
 * declarator, when they have no CPPName or reference, when the target is not a CPPPsiElement, or
 * when the target is the enclosing struct.
 */
package com.huawei.ideacpp.annotator;

import com.huawei.ideacpp.psi.CPPAbstractDeclarator;
import com.huawei.ideacpp.psi.CPPDirectFunctionDeclarator;
import com.huawei.ideacpp.psi.CPPFunctionDeclarator;
import com.huawei.ideacpp.psi.CPPIdExpression;
import com.huawei.ideacpp.psi.CPPNamedType;
import com.huawei.ideacpp.psi.CPPPsiElement;
import com.huawei.ideacpp.psi.CPPStructSpecifier;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.symbol.CPPNamedElement;
import com.intellij.lang.annotation.AnnotationHolder;
import com.intellij.lang.annotation.Annotator;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;

public class TemplatenessMismatch implements Annotator {
    @Override
    public void annotate(@NotNull PsiElement element, @NotNull AnnotationHolder holder) {
        if (!(element instanceof CPPIdExpression) && !(element instanceof CPPNamedType)) {
            return;
        }
        PsiElement decl = element.getParent();
        // Under these declarator parents, the name is being declared rather than used, so no
        // template arguments are expected.
        if (decl instanceof CPPDirectFunctionDeclarator || decl instanceof CPPAbstractDeclarator
                || decl instanceof CPPFunctionDeclarator) {
            return;
        }
        // The cast relies on both accepted element kinds implementing CPPNamedElement.
        CPPName cppName = ((CPPNamedElement) element).getCPPName();
        if (cppName == null) {
            return;
        }
        CPPName.TemplateSplitResult splitName = cppName.splitTemplateArguments();

        // A non-null argument part from splitTemplateArguments means the name was written with
        // template arguments.
        boolean hasTemplateArgs = splitName.templateArguments != null;

        PsiReference ref = element.getReference();
        if (ref == null) {
            return;
        }

        PsiElement resolved = ref.resolve();
        if (!(resolved instanceof CPPPsiElement)) {
            return;
        }

        // Without this check, a name inside a templated struct that refers to that same struct
        // without arguments would be reported as missing template arguments.
        if (resolved == PsiTreeUtil.getParentOfType(element, CPPStructSpecifier.class)) {
            // reference to the enclosing struct itself
            return;
        }

        boolean resolvedTemplated = ((CPPPsiElement) resolved).isTemplated();

        // Matching flags mean the usage is consistent. When they differ, exactly one of the two
        // branches below fires.
        if (hasTemplateArgs == resolvedTemplated) {
            return;
        }

        if (hasTemplateArgs) {
            holder.createErrorAnnotation(element,
                    "Passing template arguments to a non-templated element");
        }
        if (!hasTemplateArgs) {
            holder.createErrorAnnotation(element,
                    "Missing template arguments to templated element");
        }
    }
}
