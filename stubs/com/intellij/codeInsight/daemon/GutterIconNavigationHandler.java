// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.codeInsight.daemon;

import com.intellij.psi.PsiElement;
import java.awt.event.MouseEvent;

/** Runs when the gutter icon of a line marker is clicked. */
public interface GutterIconNavigationHandler<T extends PsiElement> {
    void navigate(MouseEvent e, T elt);
}
