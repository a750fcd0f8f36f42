// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi.util;

import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassType;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiLambdaExpression;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiType;

/** Type helpers. */
public class PsiTypesUtil {
    public static PsiClassType getClassType(PsiClass psiClass) {
        return new PsiClassType(psiClass);
    }

    /** The return type of the method around the element; null in a lambda, whose type the stand-in does not infer. */
    public static PsiType getMethodReturnType(PsiElement element) {
        PsiElement owner = PsiTreeUtil.getParentOfType(element, PsiMethod.class, PsiLambdaExpression.class);
        return owner instanceof PsiMethod ? ((PsiMethod) owner).getReturnType() : null;
    }
}
