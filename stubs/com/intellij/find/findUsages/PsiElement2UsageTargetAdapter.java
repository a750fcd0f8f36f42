// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.find.findUsages;

import com.intellij.navigation.ItemPresentation;
import com.intellij.navigation.NavigationItem;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;
import com.intellij.usages.PsiElementUsageTarget;

/** A PSI element as a usage target. */
public class PsiElement2UsageTargetAdapter implements PsiElementUsageTarget {
    private final PsiElement element;

    public PsiElement2UsageTargetAdapter(PsiElement element) {
        this.element = element;
    }

    @Override
    public PsiElement getElement() {
        return element;
    }

    @Override
    public String getName() {
        return element instanceof PsiNamedElement ? ((PsiNamedElement) element).getName() : element.getText();
    }

    @Override
    public ItemPresentation getPresentation() {
        return element instanceof NavigationItem ? ((NavigationItem) element).getPresentation() : null;
    }

    @Override
    public boolean isValid() {
        return element.isValid();
    }
}
