// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.lang.jvm;

import com.intellij.psi.PsiElement;

/** A method of the JVM view of code. */
public interface JvmMethod {
    /** The PSI that declares the method: the method itself when it is PSI. */
    default PsiElement getSourceElement() {
        return this instanceof PsiElement ? (PsiElement) this : null;
    }
}
