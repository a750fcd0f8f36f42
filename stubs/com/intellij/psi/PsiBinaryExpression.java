// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi;

/** Two operands and an operator. */
public interface PsiBinaryExpression extends PsiPolyadicExpression {
    default PsiExpression getLOperand() {
        PsiExpression[] operands = getOperands();
        return operands.length > 0 ? operands[0] : null;
    }

    /** Null while the right operand is still to be typed. */
    default PsiExpression getROperand() {
        PsiExpression[] operands = getOperands();
        return operands.length > 1 ? operands[1] : null;
    }

    default PsiJavaToken getOperationSign() {
        return com.intellij.psi.impl.source.tree.java.JavaPsiImplUtil.child(this, PsiJavaToken.class);
    }
}
