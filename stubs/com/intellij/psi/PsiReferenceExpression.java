// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi;

/** A reference in Java code, such as the method name of a call. */
public interface PsiReferenceExpression extends PsiExpression {
    default PsiElement resolve() {
        PsiReference reference = getReference();
        return reference == null ? null : reference.resolve();
    }
}
