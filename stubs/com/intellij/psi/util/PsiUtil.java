// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi.util;

import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiExpression;
import com.intellij.psi.PsiMember;
import com.intellij.psi.PsiModifier;
import com.intellij.psi.PsiParenthesizedExpression;

/** Java PSI helpers. */
public class PsiUtil {
    /** The expression inside any parentheses around it. */
    public static PsiExpression skipParenthesizedExprDown(PsiExpression expression) {
        while (expression instanceof PsiParenthesizedExpression) {
            expression = ((PsiParenthesizedExpression) expression).getExpression();
        }
        return expression;
    }

    /** A private member is accessible only inside its top-level class; the others are, in the stand-in's one file. */
    public static boolean isAccessible(PsiMember member, PsiElement place, PsiClass accessObjectClass) {
        if (!member.hasModifierProperty(PsiModifier.PRIVATE)) {
            return true;
        }
        PsiClass memberTop = PsiTreeUtil.getTopmostParentOfType(member, PsiClass.class);
        PsiClass placeTop = PsiTreeUtil.getTopmostParentOfType(place, PsiClass.class);
        return memberTop == null || memberTop == placeTop || member instanceof PsiClass && member == placeTop;
    }
}
