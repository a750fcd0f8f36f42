// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi;

import com.intellij.psi.impl.source.tree.java.JavaPsiImplUtil;

/** The body of a class created by a new expression. */
public interface PsiAnonymousClass extends PsiClass {
    /** The class or interface the anonymous class extends: the reference of its new expression. */
    default PsiJavaCodeReferenceElement getBaseClassReference() {
        return JavaPsiImplUtil.child(getParent(), PsiJavaCodeReferenceElement.class);
    }

    default PsiExpressionList getArgumentList() {
        return JavaPsiImplUtil.child(getParent(), PsiExpressionList.class);
    }

    @Override
    default String getQualifiedName() {
        return null;
    }
}
