// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi;

import com.intellij.psi.impl.source.tree.java.JavaPsiImplUtil;

/** catch (parameter) block */
public interface PsiCatchSection extends PsiElement {
    default PsiParameter getParameter() {
        return JavaPsiImplUtil.child(this, PsiParameter.class);
    }

    default PsiCodeBlock getCatchBlock() {
        return JavaPsiImplUtil.child(this, PsiCodeBlock.class);
    }

    default PsiJavaToken getRParenth() {
        return JavaPsiImplUtil.token(this, ")");
    }
}
