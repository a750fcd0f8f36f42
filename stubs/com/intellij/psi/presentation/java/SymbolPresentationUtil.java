// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi.presentation.java;

import com.intellij.navigation.ItemPresentation;
import com.intellij.navigation.NavigationItem;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;

public class SymbolPresentationUtil {
    /** The presentable text of an element: its presentation, else its name, else its text. */
    public static String getSymbolPresentableText(PsiElement element) {
        if (element instanceof NavigationItem) {
            ItemPresentation presentation = ((NavigationItem) element).getPresentation();
            if (presentation != null && presentation.getPresentableText() != null) {
                return presentation.getPresentableText();
            }
        }
        if (element instanceof PsiNamedElement && ((PsiNamedElement) element).getName() != null) {
            return ((PsiNamedElement) element).getName();
        }
        return element.getText();
    }
}
