// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi.impl.source.resolve;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiPolyVariantReference;
import com.intellij.psi.ResolveResult;

/** Caches resolve results; the stand-in resolves each time. */
public class ResolveCache {
    public static ResolveCache getInstance(Project project) {
        return new ResolveCache();
    }

    public <T extends PsiPolyVariantReference> ResolveResult[] resolveWithCaching(T ref, PolyVariantResolver<T> resolver,
            boolean needToPreventRecursion, boolean incompleteCode) {
        return resolver.resolve(ref, incompleteCode);
    }

    /** Resolves a reference to its results. */
    @FunctionalInterface
    public interface PolyVariantResolver<T extends PsiPolyVariantReference> {
        ResolveResult[] resolve(T ref, boolean incompleteCode);
    }
}
