// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi;

import com.intellij.psi.impl.source.tree.java.JavaPsiImplUtil;

/** for (parameter : iterated value) body */
public interface PsiForeachStatement extends PsiLoopStatement {
    default PsiParameter getIterationParameter() {
        return JavaPsiImplUtil.child(this, PsiParameter.class);
    }

    default PsiExpression getIteratedValue() {
        return JavaPsiImplUtil.child(this, PsiExpression.class);
    }

    default PsiJavaToken getRParenth() {
        return JavaPsiImplUtil.token(this, ")");
    }
}
