// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi;

/** The name = value pairs of an annotation. */
public interface PsiAnnotationParameterList extends PsiElement {
    PsiNameValuePair[] getAttributes();
}
