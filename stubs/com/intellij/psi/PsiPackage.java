// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi;

import com.intellij.psi.search.GlobalSearchScope;

/** A Java package. */
public interface PsiPackage extends PsiNamedElement, NavigatablePsiElement {
    PsiPackage[] EMPTY_ARRAY = new PsiPackage[0];

    String getQualifiedName();

    default PsiClass[] getClasses(GlobalSearchScope scope) {
        return PsiClass.EMPTY_ARRAY;
    }

    default PsiPackage[] getSubPackages() {
        return EMPTY_ARRAY;
    }

    default PsiPackage[] getSubPackages(GlobalSearchScope scope) {
        return getSubPackages();
    }

    default PsiPackage getParentPackage() {
        return null;
    }
}
