// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi;

import com.intellij.psi.impl.source.tree.java.JavaPsiImplUtil;

/** The declaration of local variables or of a local class. */
public interface PsiDeclarationStatement extends PsiStatement {
    default PsiElement[] getDeclaredElements() {
        return JavaPsiImplUtil.children(this, PsiNamedElement.class).toArray(PsiElement.EMPTY_ARRAY);
    }
}
