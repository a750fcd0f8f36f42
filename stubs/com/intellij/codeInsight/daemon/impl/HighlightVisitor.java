// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.codeInsight.daemon.impl;

import com.intellij.codeInsight.daemon.impl.analysis.HighlightInfoHolder;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

/** Visits the elements of a file during highlighting and adds what it finds to the holder. */
public interface HighlightVisitor {
    boolean suitableForFile(PsiFile file);

    void visit(PsiElement element);

    /** Sets up the visitor for the file and runs the action, which visits the elements; false skips the pass. */
    boolean analyze(PsiFile file, boolean updateWholeFile, HighlightInfoHolder holder, Runnable action);
}
