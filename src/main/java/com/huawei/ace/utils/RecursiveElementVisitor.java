/*
 * Depth-first PSI visitor in which each element asks its children to accept the same visitor.
 * myVisitAllFileRoots, fixed to false by the constructor, controls whether every root of a
 * multi-language file is visited through InspectCodeUtil.visitFile.
 */
package com.huawei.ace.utils;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiRecursiveVisitor;

/**
 * RecursiveElementVisitor
 */
public class RecursiveElementVisitor extends PsiElementVisitor implements PsiRecursiveVisitor {
    private final boolean myVisitAllFileRoots;

    public RecursiveElementVisitor() {
        myVisitAllFileRoots = false;
    }

    @Override
    public void visitElement(PsiElement element) {
        element.acceptChildren(this);
    }

    @Override
    public void visitFile(PsiFile file) {
        if (myVisitAllFileRoots) {
            InspectCodeUtil.visitFile(file, this);
        }
        super.visitFile(file);
    }
}
