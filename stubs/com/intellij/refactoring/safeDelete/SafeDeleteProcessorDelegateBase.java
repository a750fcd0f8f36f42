// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.refactoring.safeDelete;

import com.intellij.openapi.module.Module;
import com.intellij.psi.PsiElement;

import java.util.Collection;

public abstract class SafeDeleteProcessorDelegateBase implements SafeDeleteProcessorDelegate {
    public abstract Collection<? extends PsiElement> getElementsToSearch(PsiElement element, Module module,
        Collection<PsiElement> allElementsToDelete);

    @Override
    public Collection<? extends PsiElement> getElementsToSearch(PsiElement element,
        Collection<PsiElement> allElementsToDelete) {
        return getElementsToSearch(element, null, allElementsToDelete);
    }
}
