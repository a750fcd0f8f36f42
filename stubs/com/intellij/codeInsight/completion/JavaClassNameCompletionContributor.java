// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.codeInsight.completion;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiClass;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.PsiShortNamesCache;
import com.intellij.util.Consumer;

/** Offers every class whose short name matches the prefix, from the short-names caches. */
public class JavaClassNameCompletionContributor extends CompletionContributor {
    /**
     * Unlike the IDE's own method, this stub ignores the completion position and offers every
     * class whose short name the matcher accepts.
     */
    public static void addAllClasses(CompletionParameters parameters, boolean filterByScope, PrefixMatcher matcher,
        Consumer<? super LookupElement> consumer) {
        Project project = parameters.getOriginalFile().getProject();
        GlobalSearchScope scope = filterByScope ? parameters.getOriginalFile().getResolveScope()
            : GlobalSearchScope.allScope(project);
        PsiShortNamesCache cache = PsiShortNamesCache.getInstance(project);
        for (String name : cache.getAllClassNames()) {
            if (!matcher.prefixMatches(name)) {
                continue;
            }
            for (PsiClass psiClass : cache.getClassesByName(name, scope)) {
                consumer.consume(new JavaPsiClassReferenceElement(psiClass));
            }
        }
    }
}
