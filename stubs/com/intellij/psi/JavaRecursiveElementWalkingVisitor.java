// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi;

/** Visits a Java element and, unless an overriding visit method stops it, everything inside it. */
public abstract class JavaRecursiveElementWalkingVisitor extends JavaElementVisitor {
    @Override
    public void visitElement(PsiElement element) {
        element.acceptChildren(this);
    }

    @Override
    public void visitVariable(PsiVariable variable) {
        visitElement(variable);
    }

    @Override
    public void visitClass(PsiClass aClass) {
        visitElement(aClass);
    }
}
