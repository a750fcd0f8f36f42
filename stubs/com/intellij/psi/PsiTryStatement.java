// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi;

import com.intellij.psi.impl.source.tree.java.JavaPsiImplUtil;

/** try (resources) block catch sections finally block */
public interface PsiTryStatement extends PsiStatement {
    default PsiResourceList getResourceList() {
        return JavaPsiImplUtil.child(this, PsiResourceList.class);
    }

    default PsiCodeBlock getTryBlock() {
        return JavaPsiImplUtil.child(this, PsiCodeBlock.class);
    }

    default PsiCatchSection[] getCatchSections() {
        return JavaPsiImplUtil.children(this, PsiCatchSection.class).toArray(new PsiCatchSection[0]);
    }
}
