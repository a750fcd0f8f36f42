// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi;

/** An element a Java reference resolves to. */
public class JavaResolveResult implements ResolveResult {
    public static final JavaResolveResult[] EMPTY_ARRAY = new JavaResolveResult[0];

    private final PsiElement element;

    public JavaResolveResult(PsiElement element) {
        this.element = element;
    }

    @Override
    public PsiElement getElement() {
        return element;
    }

    @Override
    public boolean isValidResult() {
        return element != null;
    }

    public PsiSubstitutor getSubstitutor() {
        return PsiSubstitutor.EMPTY;
    }
}
