// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi;

import com.intellij.psi.impl.source.tree.java.JavaPsiImplUtil;

/** while (condition) body */
public interface PsiWhileStatement extends PsiLoopStatement {
    default PsiExpression getCondition() {
        return JavaPsiImplUtil.child(this, PsiExpression.class);
    }
}
