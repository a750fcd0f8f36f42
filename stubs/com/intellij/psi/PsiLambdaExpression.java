// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi;

import com.intellij.psi.impl.source.tree.java.JavaPsiImplUtil;

/** (parameters) -> body */
public interface PsiLambdaExpression extends PsiExpression {
    default PsiParameterList getParameterList() {
        return JavaPsiImplUtil.child(this, PsiParameterList.class);
    }

    /** The expression or code block after the arrow. */
    default PsiElement getBody() {
        PsiElement last = getLastChild();
        return last instanceof PsiExpression || last instanceof PsiCodeBlock ? last : null;
    }
}
