// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.lang.annotation;

import com.intellij.psi.PsiElement;

/** Annotates one element at a time; the host hands it each element of a file. */
public interface Annotator {
    void annotate(PsiElement element, AnnotationHolder holder);
}
