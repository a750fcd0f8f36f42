// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi;

import com.intellij.psi.impl.source.tree.java.JavaPsiImplUtil;

/** target = value, or a compound assignment such as +=. */
public interface PsiAssignmentExpression extends PsiExpression {
    default PsiExpression getLExpression() {
        return JavaPsiImplUtil.child(this, PsiExpression.class);
    }

    default PsiExpression getRExpression() {
        java.util.List<PsiExpression> operands = JavaPsiImplUtil.children(this, PsiExpression.class);
        return operands.size() > 1 ? operands.get(1) : null;
    }

    default PsiJavaToken getOperationSign() {
        return JavaPsiImplUtil.child(this, PsiJavaToken.class);
    }
}
