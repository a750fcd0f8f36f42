// Stand-in for the host IDE's API: only what this plug-in calls.
package com.siyeh.ig.psiutils;

import com.intellij.psi.PsiBinaryExpression;
import com.intellij.psi.PsiExpression;
import com.intellij.psi.PsiJavaToken;
import com.intellij.psi.PsiLiteralExpression;

/** Expression helpers. */
public class ExpressionUtils {
    /** In "x == null" or "null != x", the x; null when the expression compares nothing with null. */
    public static PsiExpression getValueComparedWithNull(PsiBinaryExpression expression) {
        PsiJavaToken sign = expression.getOperationSign();
        if (sign == null || !"==".equals(sign.getText()) && !"!=".equals(sign.getText())) {
            return null;
        }
        PsiExpression left = ParenthesesUtils.stripParentheses(expression.getLOperand());
        PsiExpression right = ParenthesesUtils.stripParentheses(expression.getROperand());
        if (isNullLiteral(right)) {
            return left;
        }
        return isNullLiteral(left) ? right : null;
    }

    static boolean isNullLiteral(PsiExpression expression) {
        return expression instanceof PsiLiteralExpression && "null".equals(expression.getText());
    }
}
