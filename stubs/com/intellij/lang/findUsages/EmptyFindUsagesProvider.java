// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.lang.findUsages;

import com.intellij.psi.PsiElement;

/** A find usages provider that finds nothing. */
public class EmptyFindUsagesProvider implements FindUsagesProvider {
    @Override
    public boolean canFindUsagesFor(PsiElement psiElement) {
        return false;
    }

    @Override
    public String getHelpId(PsiElement psiElement) {
        return null;
    }

    @Override
    public String getType(PsiElement element) {
        return "";
    }

    @Override
    public String getDescriptiveName(PsiElement element) {
        return "";
    }

    @Override
    public String getNodeText(PsiElement element, boolean useFullName) {
        return "";
    }
}
