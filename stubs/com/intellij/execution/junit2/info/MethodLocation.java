// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.execution.junit2.info;

import com.intellij.execution.PsiLocation;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiMethod;

/** A method, seen in the class it is run from. */
public class MethodLocation extends PsiLocation<PsiMethod> {
    private final PsiClass containingClass;

    public MethodLocation(PsiMethod method, PsiClass containingClass) {
        super(method);
        this.containingClass = containingClass;
    }

    public static MethodLocation elementInClass(PsiMethod method, PsiClass containingClass) {
        return new MethodLocation(method, containingClass);
    }

    public PsiClass getContainingClass() {
        return containingClass;
    }
}
