// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi;

import com.intellij.psi.impl.source.tree.java.JavaPsiImplUtil;

/** return value; */
public interface PsiReturnStatement extends PsiStatement {
    default PsiExpression getReturnValue() {
        return JavaPsiImplUtil.child(this, PsiExpression.class);
    }
}
