// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi;

/** A reference in Java code, such as the method name of a call. */
public interface PsiReferenceExpression extends PsiExpression, PsiJavaCodeReferenceElement {
    /** The expression before the dot, or null. */
    default PsiExpression getQualifierExpression() {
        PsiElement qualifier = getQualifier();
        return qualifier instanceof PsiExpression ? (PsiExpression) qualifier : null;
    }

    /** The full text: a qualified reference expression is named by what is written. */
    @Override
    default String getQualifiedName() {
        return getText();
    }

    @Override
    default PsiElement resolve() {
        PsiReference reference = getReference();
        return reference == null ? null : reference.resolve();
    }
}
