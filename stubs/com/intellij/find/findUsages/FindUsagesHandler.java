// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.find.findUsages;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.usageView.UsageInfo;
import com.intellij.util.Processor;

/** Finds the usages of one element; the host's reference search is not rebuilt, so by default there are none. */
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
        return true;
    }
}
