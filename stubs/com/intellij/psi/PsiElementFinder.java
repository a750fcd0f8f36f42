// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi;

import com.intellij.psi.search.GlobalSearchScope;

/** Finds classes and packages that no source file declares (extension point java.elementFinder). */
public abstract class PsiElementFinder {
    public abstract PsiClass findClass(String qualifiedName, GlobalSearchScope scope);

    public abstract PsiClass[] findClasses(String qualifiedName, GlobalSearchScope scope);

    public PsiPackage findPackage(String qualifiedName) {
        return null;
    }

    public PsiClass[] getClasses(PsiPackage psiPackage, GlobalSearchScope scope) {
        return PsiClass.EMPTY_ARRAY;
    }

    public PsiPackage[] getSubPackages(PsiPackage psiPackage, GlobalSearchScope scope) {
        return new PsiPackage[0];
    }
}
