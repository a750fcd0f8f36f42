/*
 * Reports errors for each base clause inside a struct specifier: when the enclosing specifier is a
 * union, or when a listed base resolves to something other than a struct specifier, or to a union.
 * Bases with no reference, or whose reference does not resolve, are skipped without an error.
 */
package com.huawei.ideacpp.annotator;

import com.huawei.ideacpp.psi.CPPBaseClause;
import com.huawei.ideacpp.psi.CPPBaseSpecifier;
import com.huawei.ideacpp.psi.CPPStructSpecifier;
import com.intellij.lang.annotation.AnnotationHolder;
import com.intellij.lang.annotation.Annotator;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ConfusedInheritance implements Annotator
{
    public void annotate(@NotNull PsiElement element, @NotNull AnnotationHolder holder) {

        if (!(element instanceof CPPBaseClause)) return;

        CPPStructSpecifier spec;
        if ((spec = PsiTreeUtil.getParentOfType(element, CPPStructSpecifier.class)) == null) return;

        // There is no return here, so the bases of a union are still checked one by one.
        if (spec.isUnion())
            holder.createErrorAnnotation(element, "Unions cannot have base types");

        final List<CPPBaseSpecifier> bList = PsiTreeUtil.getChildrenOfAnyType(element,
                CPPBaseSpecifier.class);
        for (CPPBaseSpecifier b : bList) {
            PsiReference ref;
            PsiElement decl;
            if ((ref = b.getReference()) != null && (decl = ref.resolve()) != null) {
                // The continue keeps a non-struct declaration away from the cast below.
                if (!(decl instanceof CPPStructSpecifier)) {
                    holder.createErrorAnnotation(b, "Can only inherit from a struct or class");
                    continue;
                }
                final CPPStructSpecifier spec_ = (CPPStructSpecifier) decl;
                // The message uses the resolved declaration's name, so a base naming union U gives
                // "U is a union and so cannot be used as a base type".
                if (spec_.isUnion())
                    holder.createErrorAnnotation(b, spec_.getName() + " is a union and so cannot be used as a base type");
            }
        }
    }
}
