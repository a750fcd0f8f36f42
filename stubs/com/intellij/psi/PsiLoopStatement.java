// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi;

import com.intellij.psi.impl.source.tree.java.JavaPsiImplUtil;

/** A loop: for, foreach or while. */
public interface PsiLoopStatement extends PsiStatement {
    /** The statement repeated: the last statement of the loop. */
    default PsiStatement getBody() {
        return JavaPsiImplUtil.lastChild(this, PsiStatement.class);
    }
}
