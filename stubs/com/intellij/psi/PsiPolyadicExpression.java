// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi;

import com.intellij.psi.impl.source.tree.java.JavaPsiImplUtil;

import com.intellij.psi.tree.IElementType;

/** Operands joined by one binary operator, such as a + b + c. */
public interface PsiPolyadicExpression extends PsiExpression {
    default PsiExpression[] getOperands() {
        return JavaPsiImplUtil.children(this, PsiExpression.class).toArray(PsiExpression.EMPTY_ARRAY);
    }

    /** The operator token's type, such as JavaTokenType.ANDAND. */
    default IElementType getOperationTokenType() {
        PsiJavaToken sign = JavaPsiImplUtil.child(this, PsiJavaToken.class);
        return sign == null ? null : sign.getTokenType();
    }

    /** The operator token before the operand; null for the first one. */
    default PsiJavaToken getTokenBeforeOperand(PsiExpression operand) {
        PsiJavaToken last = null;
        for (PsiElement child = getFirstChild(); child != null && child != operand; child = child.getNextSibling()) {
            if (child instanceof PsiJavaToken) {
                last = (PsiJavaToken) child;
            }
        }
        return last;
    }
}
