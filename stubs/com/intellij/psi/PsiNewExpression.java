// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi;

import com.intellij.psi.impl.source.tree.java.JavaPsiImplUtil;

/** new Type(arguments) with an optional anonymous class body, or the creation of an array. */
public interface PsiNewExpression extends PsiCallExpression {
    /** The class created; null for an anonymous class or an array of primitives. */
    default PsiJavaCodeReferenceElement getClassReference() {
        return getAnonymousClass() != null ? null : getClassOrAnonymousClassReference();
    }

    default PsiJavaCodeReferenceElement getClassOrAnonymousClassReference() {
        PsiAnonymousClass anonymousClass = getAnonymousClass();
        return anonymousClass != null ? anonymousClass.getBaseClassReference()
                : JavaPsiImplUtil.child(this, PsiJavaCodeReferenceElement.class);
    }

    default PsiAnonymousClass getAnonymousClass() {
        return JavaPsiImplUtil.child(this, PsiAnonymousClass.class);
    }
}
