// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi;

import com.intellij.patterns.ElementPattern;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Collects the providers that contributors register, each with the pattern of the elements it serves. */
public class PsiReferenceRegistrar {
    public static final double DEFAULT_PRIORITY = 0.0;

    private final List<Object[]> providers = new ArrayList<>();

    public void registerReferenceProvider(ElementPattern<? extends PsiElement> pattern, PsiReferenceProvider provider) {
        registerReferenceProvider(pattern, provider, DEFAULT_PRIORITY);
    }

    public void registerReferenceProvider(ElementPattern<? extends PsiElement> pattern, PsiReferenceProvider provider,
            double priority) {
        providers.add(new Object[] {pattern, provider});
    }

    /** The registered pattern and provider pairs, in registration order. */
    public List<Object[]> getRegistered() {
        return Collections.unmodifiableList(providers);
    }
}
