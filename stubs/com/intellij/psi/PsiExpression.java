// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi;

/** A Java expression. */
public interface PsiExpression extends PsiAnnotationMemberValue {
    PsiExpression[] EMPTY_ARRAY = new PsiExpression[0];

    default PsiType getType() {
        return null;
    }
}
