// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi;

/** The type of a class: it resolves to the class. */
public class PsiClassType extends PsiType {
    private final PsiClass psiClass;

    public PsiClassType(PsiClass psiClass) {
        this.psiClass = psiClass;
    }

    public PsiClass resolve() {
        return psiClass;
    }

    @Override
    public String getCanonicalText() {
        String name = psiClass.getQualifiedName();
        return name == null ? String.valueOf(psiClass.getName()) : name;
    }
}
