// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi;

import com.intellij.psi.impl.source.tree.java.JavaPsiImplUtil;

/** An expression used as a statement. */
public interface PsiExpressionStatement extends PsiStatement {
    default PsiExpression getExpression() {
        return JavaPsiImplUtil.child(this, PsiExpression.class);
    }
}
