// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi;

import com.intellij.psi.impl.source.tree.java.JavaPsiImplUtil;

/** (expression) */
public interface PsiParenthesizedExpression extends PsiExpression {
    default PsiExpression getExpression() {
        return JavaPsiImplUtil.child(this, PsiExpression.class);
    }
}
