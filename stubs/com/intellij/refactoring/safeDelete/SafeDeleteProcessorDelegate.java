// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.refactoring.safeDelete;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.usageView.UsageInfo;
import com.intellij.util.IncorrectOperationException;

import java.util.Collection;
import java.util.List;

public interface SafeDeleteProcessorDelegate {
    boolean handlesElement(PsiElement element);

    NonCodeUsageSearchInfo findUsages(PsiElement element, PsiElement[] allElementsToDelete, List<UsageInfo> result);

    Collection<? extends PsiElement> getElementsToSearch(PsiElement element, Collection<PsiElement> allElementsToDelete);

    Collection<PsiElement> getAdditionalElementsToDelete(PsiElement element, Collection<PsiElement> allElementsToDelete,
        boolean askUser);

    Collection<String> findConflicts(PsiElement element, PsiElement[] allElementsToDelete);

    UsageInfo[] preprocessUsages(Project project, UsageInfo[] usages);

    void prepareForDeletion(PsiElement element) throws IncorrectOperationException;

    boolean isToSearchInComments(PsiElement element);

    void setToSearchInComments(PsiElement element, boolean enabled);

    boolean isToSearchForTextOccurrences(PsiElement element);

    void setToSearchForTextOccurrences(PsiElement element, boolean enabled);
}
