// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi;

/** A Java file. */
public interface PsiJavaFile extends PsiFile {
    String getPackageName();

    void setPackageName(String packageName);

    default PsiClass[] getClasses() {
        return PsiClass.EMPTY_ARRAY;
    }
}
