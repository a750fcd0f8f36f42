// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.find.findUsages;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.SearchScope;
import com.intellij.psi.search.searches.ReferencesSearch;
import com.intellij.usageView.UsageInfo;
import com.intellij.util.Processor;

/** Finds the usages of one element: by default, the references that the reference search finds in the options' scope. */
public class FindUsagesHandler {
    private final PsiElement psiElement;

    protected FindUsagesHandler(PsiElement psiElement) {
        this.psiElement = psiElement;
    }

    public PsiElement getPsiElement() {
        return psiElement;
    }

    public Project getProject() {
        return psiElement.getProject();
    }

    public boolean processElementUsages(PsiElement element, Processor<? super UsageInfo> processor,
        FindUsagesOptions options) {
        SearchScope scope = options == null ? GlobalSearchScope.projectScope(element.getProject()) : options.searchScope;
        return ReferencesSearch.search(element, scope, false)
            .forEach((Processor<PsiReference>) reference -> processor.process(new UsageInfo(reference)));
    }
}
