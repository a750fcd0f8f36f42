// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi;

import com.intellij.psi.impl.source.tree.java.JavaPsiImplUtil;

/** A call of a method or constructor. */
public interface PsiCall extends PsiElement {
    default PsiExpressionList getArgumentList() {
        return JavaPsiImplUtil.child(this, PsiExpressionList.class);
    }

    default PsiMethod resolveMethod() {
        return null;
    }
}
