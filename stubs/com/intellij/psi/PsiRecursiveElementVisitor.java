// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi;

/** Visits an element and then, depth first, all its children. */
public abstract class PsiRecursiveElementVisitor extends PsiElementVisitor {
    @Override
    public void visitElement(PsiElement element) {
        element.acceptChildren(this);
    }
}
