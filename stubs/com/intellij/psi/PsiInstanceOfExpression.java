// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi;

import com.intellij.psi.impl.source.tree.java.JavaPsiImplUtil;

/** operand instanceof Type */
public interface PsiInstanceOfExpression extends PsiExpression {
    default PsiExpression getOperand() {
        return JavaPsiImplUtil.child(this, PsiExpression.class);
    }

    default PsiTypeElement getCheckType() {
        return JavaPsiImplUtil.child(this, PsiTypeElement.class);
    }
}
