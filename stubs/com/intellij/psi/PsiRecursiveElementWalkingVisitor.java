// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi;

/** Visits an element and then, depth first, all its children; walking can be stopped. */
public abstract class PsiRecursiveElementWalkingVisitor extends PsiElementVisitor {
    private boolean stopped;

    @Override
    public void visitElement(PsiElement element) {
        if (stopped) {
            return;
        }
        for (PsiElement child = element.getFirstChild(); child != null && !stopped; child = child.getNextSibling()) {
            child.accept(this);
        }
    }

    public void stopWalking() {
        stopped = true;
    }
}
