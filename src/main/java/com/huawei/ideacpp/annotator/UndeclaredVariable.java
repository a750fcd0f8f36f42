/*
 * Reports id-expressions that resolve to nothing as undeclared variables, and offers a fix that
 * introduces the variable when the name is unqualified. annotateIdExpression skips ids under calls
 * and declarators, skips ids that resolve, and passes the rest to annotateIfMissingReference,
 * which creates the error and decides on the fix.
 */
package com.huawei.ideacpp.annotator;

import com.huawei.ideacpp.intention.IntroduceUndeclaredVariable;
import com.huawei.ideacpp.psi.CPPAbstractDeclarator;
import com.huawei.ideacpp.psi.CPPCallExpression;
import com.huawei.ideacpp.psi.CPPDirectDeclarator;
import com.huawei.ideacpp.psi.CPPDirectFunctionDeclarator;
import com.huawei.ideacpp.psi.CPPIdExpression;
import com.huawei.ideacpp.psi.CPPPointerFunctionDeclarator;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.symbol.CPPNamedElement;
import com.intellij.lang.annotation.Annotation;
import com.intellij.lang.annotation.AnnotationHolder;
import com.intellij.lang.annotation.Annotator;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;

import org.jetbrains.annotations.NotNull;

public class UndeclaredVariable implements Annotator {

    @Override
    public void annotate(@NotNull PsiElement element, @NotNull AnnotationHolder holder) {
        if (element instanceof CPPIdExpression) {
            annotateIdExpression((CPPIdExpression) element, holder);
        }
    }

    private static void annotateIdExpression(@NotNull CPPIdExpression expr, @NotNull AnnotationHolder holder) {
        PsiElement parent = expr.getParent();
        // An id whose parent is a call expression or one of these declarator kinds is never
        // reported here.
        if (parent instanceof CPPCallExpression || parent instanceof CPPDirectFunctionDeclarator ||
                parent instanceof CPPPointerFunctionDeclarator || parent instanceof CPPDirectDeclarator ||
                parent instanceof CPPAbstractDeclarator) {
            return;
        }
        PsiReference reference = expr.getReference();
        // With no reference there is nothing to check, and any successful resolve means the name
        // is declared.
        if (reference == null)
            return;
        if (reference.resolve() != null)
            return;
        annotateIfMissingReference(expr, holder);
    }

    private static void annotateIfMissingReference(@NotNull CPPNamedElement element,
                                                   @NotNull AnnotationHolder holder) {
        // The error is created before the name checks, so a null or qualified name is still
        // flagged, just without a fix. For example, a::b has two segments and gets none.
        Annotation annotation = holder.createErrorAnnotation(element.getNode(), "Undeclared variable");
        CPPName name = element.getCPPName();
        if (name == null || name.segmentCount() > 1) {
            return;
        }
        annotation.registerFix(new IntroduceUndeclaredVariable(element));
    }
}
