// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi;

/** The parameters of a method. */
public interface PsiParameterList extends PsiElement {
    PsiParameter[] getParameters();

    default boolean isEmpty() {
        return getParameters().length == 0;
    }

    default int getParametersCount() {
        return getParameters().length;
    }
}
