// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.codeInsight.daemon.impl;

import com.intellij.psi.PsiFile;

public interface HighlightInfoFilter {
    boolean accept(HighlightInfo highlightInfo, PsiFile file);
}
