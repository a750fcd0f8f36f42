// Stand-in for the host IDE's API: only what this plug-in calls.
package com.siyeh.ig.psiutils;

import com.intellij.psi.PsiBinaryExpression;
import com.intellij.psi.PsiExpression;
import com.intellij.psi.PsiReferenceExpression;
import com.intellij.psi.PsiVariable;

/** Comparison helpers. */
public class ComparisonUtils {
    /** Whether the expression is "variable == null" (equal) or "variable != null" (not equal), either way round. */
    public static boolean isNullComparison(PsiExpression expression, PsiVariable variable, boolean equal) {
        if (!(expression instanceof PsiBinaryExpression)) {
            return false;
        }
        PsiBinaryExpression binary = (PsiBinaryExpression) expression;
        PsiExpression compared = ExpressionUtils.getValueComparedWithNull(binary);
        return compared instanceof PsiReferenceExpression && ((PsiReferenceExpression) compared).resolve() == variable
                && (equal ? "==" : "!=").equals(binary.getOperationSign().getText());
    }
}
