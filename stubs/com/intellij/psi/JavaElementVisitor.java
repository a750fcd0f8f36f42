// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi;

/** Visits Java PSI: classes and method calls go to their own methods, the rest to visitElement. */
public abstract class JavaElementVisitor extends PsiElementVisitor {
    public void visitClass(PsiClass aClass) {
        visitElement(aClass);
    }

    public void visitVariable(PsiVariable variable) {
        visitElement(variable);
    }

    public void visitMethodCallExpression(PsiMethodCallExpression expression) {
        visitElement(expression);
    }
}
