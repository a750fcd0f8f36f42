// Stand-in for the host IDE's API: only what this plug-in calls.
package com.siyeh.ig.psiutils;

import com.intellij.psi.PsiAssignmentExpression;
import com.intellij.psi.PsiBinaryExpression;
import com.intellij.psi.PsiDeclarationStatement;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiExpression;
import com.intellij.psi.PsiExpressionStatement;
import com.intellij.psi.PsiForStatement;
import com.intellij.psi.PsiLocalVariable;
import com.intellij.psi.PsiReferenceExpression;
import com.intellij.psi.PsiStatement;
import com.intellij.psi.PsiUnaryExpression;

import java.util.Arrays;

/** A for loop that counts a local variable up or down to a bound: for (int i = 0; i < n; i++). */
public class CountingLoop {
    private final PsiLocalVariable counter;

    private CountingLoop(PsiLocalVariable counter) {
        this.counter = counter;
    }

    public PsiLocalVariable getCounter() {
        return counter;
    }

    /** The counting loop of the for statement, or null when it is of another shape. */
    public static CountingLoop from(PsiForStatement loop) {
        PsiStatement initialization = loop.getInitialization();
        if (!(initialization instanceof PsiDeclarationStatement)) {
            return null;
        }
        PsiElement[] declared = ((PsiDeclarationStatement) initialization).getDeclaredElements();
        if (declared.length != 1 || !(declared[0] instanceof PsiLocalVariable)
                || ((PsiLocalVariable) declared[0]).getInitializer() == null) {
            return null;
        }
        PsiLocalVariable counter = (PsiLocalVariable) declared[0];
        PsiExpression condition = ParenthesesUtils.stripParentheses(loop.getCondition());
        if (!(condition instanceof PsiBinaryExpression) || ((PsiBinaryExpression) condition).getOperationSign() == null
                || !Arrays.asList("<", "<=", ">", ">=", "!=").contains(((PsiBinaryExpression) condition).getOperationSign().getText())
                || !refersTo(((PsiBinaryExpression) condition).getLOperand(), counter)
                && !refersTo(((PsiBinaryExpression) condition).getROperand(), counter)) {
            return null;
        }
        PsiStatement update = loop.getUpdate();
        PsiExpression step = update instanceof PsiExpressionStatement ? ((PsiExpressionStatement) update).getExpression() : null;
        // This stub accepts any unary operator or compound assignment on the counter, and != in
        // the condition, and never looks at the body or the counter's type; IntelliJ's
        // CountingLoop is stricter and, for one, rejects a counter that the body assigns.
        boolean counts = step instanceof PsiUnaryExpression && refersTo(((PsiUnaryExpression) step).getOperand(), counter)
                || step instanceof PsiAssignmentExpression && refersTo(((PsiAssignmentExpression) step).getLExpression(), counter)
                && !"=".equals(((PsiAssignmentExpression) step).getOperationSign().getText());
        return counts ? new CountingLoop(counter) : null;
    }

    private static boolean refersTo(PsiExpression expression, PsiLocalVariable variable) {
        PsiExpression stripped = ParenthesesUtils.stripParentheses(expression);
        return stripped instanceof PsiReferenceExpression && ((PsiReferenceExpression) stripped).resolve() == variable;
    }
}
