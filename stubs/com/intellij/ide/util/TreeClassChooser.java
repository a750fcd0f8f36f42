// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.ide.util;

import com.intellij.psi.PsiClass;

/** Asks for a class; this host shows no class tree, so nothing is chosen. */
public class TreeClassChooser {
    private PsiClass selected;

    public void showDialog() {
    }

    public PsiClass getSelected() {
        return selected;
    }

    public void select(PsiClass aClass) {
        selected = aClass;
    }
}
