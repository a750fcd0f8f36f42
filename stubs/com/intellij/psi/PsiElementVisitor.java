// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi;

/** Visits PSI elements; a file is visited through visitFile, which by default visits it as an element. */
public abstract class PsiElementVisitor {
    public static final PsiElementVisitor EMPTY_VISITOR = new PsiElementVisitor() {
    };

    public void visitElement(PsiElement element) {
    }

    public void visitFile(PsiFile file) {
        visitElement(file);
    }

    public void visitComment(PsiComment comment) {
        visitElement(comment);
    }

    public void visitWhiteSpace(PsiWhiteSpace space) {
        visitElement(space);
    }

    public void visitErrorElement(PsiErrorElement element) {
        visitElement(element);
    }
}
