// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi;

import com.intellij.psi.impl.source.tree.java.JavaPsiImplUtil;

/** A code block used as a statement. */
public interface PsiBlockStatement extends PsiStatement {
    default PsiCodeBlock getCodeBlock() {
        return JavaPsiImplUtil.child(this, PsiCodeBlock.class);
    }
}
