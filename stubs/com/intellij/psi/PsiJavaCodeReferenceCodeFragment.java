// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi;

/** A piece of Java code holding one reference, edited apart from any file. */
public interface PsiJavaCodeReferenceCodeFragment extends PsiFile {
    /** The type that "this" has in the fragment, or null. */
    default PsiType getThisType() {
        return null;
    }
}
