// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi;

import com.intellij.psi.impl.source.tree.java.JavaPsiImplUtil;

/** throw exception; */
public interface PsiThrowStatement extends PsiStatement {
    default PsiExpression getException() {
        return JavaPsiImplUtil.child(this, PsiExpression.class);
    }
}
