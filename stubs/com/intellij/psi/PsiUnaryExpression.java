// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi;

import com.intellij.psi.impl.source.tree.java.JavaPsiImplUtil;

/** An operator before or after one operand, such as !a or i++. */
public interface PsiUnaryExpression extends PsiExpression {
    default PsiJavaToken getOperationSign() {
        return JavaPsiImplUtil.child(this, PsiJavaToken.class);
    }

    default PsiExpression getOperand() {
        return JavaPsiImplUtil.child(this, PsiExpression.class);
    }
}
