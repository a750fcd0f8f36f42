// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi;

/** The value of an annotation attribute: a constant, an array or another annotation. */
public interface PsiAnnotationMemberValue extends PsiElement {
    PsiAnnotationMemberValue[] EMPTY_ARRAY = new PsiAnnotationMemberValue[0];
}
