// Stand-in for the host IDE's API: only what this plug-in calls.
package com.siyeh.ig.psiutils;

import com.intellij.psi.PsiExpression;
import com.intellij.psi.util.PsiUtil;

/** Parentheses helpers. */
public class ParenthesesUtils {
    /** The expression inside any parentheses around it. */
    public static PsiExpression stripParentheses(PsiExpression expression) {
        return PsiUtil.skipParenthesizedExprDown(expression);
    }
}
