// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.codeInsight.lookup;

import com.intellij.psi.PsiFile;

import java.util.List;

/** The list of completion items shown in an editor. */
public interface Lookup {
    PsiFile getPsiFile();

    LookupElement getCurrentItem();

    List<LookupElement> getItems();

    void addLookupListener(LookupListener listener);
}
