// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi;

import com.intellij.psi.impl.source.tree.java.JavaResolveUtil;
import com.intellij.psi.util.PsiUtil;

import java.util.ArrayList;
import java.util.List;

/** Resolves Java names at a place, as JavaResolveUtil works them out. */
public class PsiResolveHelper {
    public boolean isAccessible(PsiMember member, PsiElement place, PsiClass accessObjectClass) {
        return PsiUtil.isAccessible(member, place, accessObjectClass);
    }

    /** The constructors of the type's class (of the same file) that take as many arguments. */
    public JavaResolveResult[] multiResolveConstructor(PsiClassType type, PsiExpressionList arguments, PsiElement place) {
        PsiClass psiClass = JavaResolveUtil.resolveClass(place, type);
        List<JavaResolveResult> results = new ArrayList<>();
        if (psiClass != null) {
            for (PsiMethod method : psiClass.getMethods()) {
                if (method.isConstructor() && method.getParameterList().getParametersCount() == arguments.getExpressionCount()) {
                    results.add(new JavaResolveResult(method));
                }
            }
        }
        return results.toArray(JavaResolveResult.EMPTY_ARRAY);
    }

    /** The variable of that name visible at the place and accessible there, or null. */
    public PsiVariable resolveAccessibleReferencedVariable(String name, PsiElement place) {
        PsiVariable variable = JavaResolveUtil.findVariable(place, name);
        return variable instanceof PsiMember && !isAccessible((PsiMember) variable, place, null) ? null : variable;
    }
}
