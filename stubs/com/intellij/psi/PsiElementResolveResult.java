// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi;

import java.util.Collection;

/**
 * Results here compare by identity, unlike the host's class, which compares their elements.
 */
public class PsiElementResolveResult implements ResolveResult {
    private final PsiElement element;
    private final boolean validResult;

    public PsiElementResolveResult(PsiElement element) {
        this(element, true);
    }

    public PsiElementResolveResult(PsiElement element, boolean validResult) {
        this.element = element;
        this.validResult = validResult;
    }

    @Override
    public PsiElement getElement() {
        return element;
    }

    @Override
    public boolean isValidResult() {
        return validResult;
    }

    public static ResolveResult[] createResults(Collection<? extends PsiElement> elements) {
        return elements.stream().map(PsiElementResolveResult::new).toArray(ResolveResult[]::new);
    }

    public static ResolveResult[] createResults(PsiElement... elements) {
        ResolveResult[] results = new ResolveResult[elements.length];
        for (int i = 0; i < elements.length; i++) {
            results[i] = new PsiElementResolveResult(elements[i]);
        }
        return results;
    }
}
