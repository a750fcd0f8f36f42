// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.lang.findUsages;

import com.intellij.lang.cacheBuilder.WordsScanner;
import com.intellij.psi.PsiElement;

/** Tells whether and how the elements of a language are searched (extension point lang.findUsagesProvider). */
public interface FindUsagesProvider {
    default WordsScanner getWordsScanner() {
        return null;
    }

    boolean canFindUsagesFor(PsiElement psiElement);

    String getHelpId(PsiElement psiElement);

    String getType(PsiElement element);

    String getDescriptiveName(PsiElement element);

    String getNodeText(PsiElement element, boolean useFullName);
}
