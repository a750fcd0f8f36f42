// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi;

/** The type of a class: it resolves to the class. */
public class PsiClassType extends PsiType {
    private final PsiClass psiClass;
    private final String canonicalText;

    public PsiClassType(PsiClass psiClass) {
        this.psiClass = psiClass;
        this.canonicalText = null;
    }

    /** A type named by its canonical text, type arguments included; the class is null when none is known. */
    public PsiClassType(String canonicalText, PsiClass psiClass) {
        this.psiClass = psiClass;
        this.canonicalText = canonicalText;
    }

    public PsiClass resolve() {
        return psiClass;
    }

    /** The type arguments, as written in the canonical text. */
    public PsiType[] getParameters() {
        return com.intellij.psi.impl.source.tree.java.JavaPsiImplUtil.typeArguments(getCanonicalText());
    }

    @Override
    public String getCanonicalText() {
        if (canonicalText != null) {
            return canonicalText;
        }
        String name = psiClass.getQualifiedName();
        return name == null ? String.valueOf(psiClass.getName()) : name;
    }
}
