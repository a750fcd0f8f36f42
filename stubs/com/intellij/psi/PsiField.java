// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi;

/** A field of a class. */
public interface PsiField extends PsiMember, PsiDocCommentOwner, PsiVariable {
    PsiField[] EMPTY_ARRAY = new PsiField[0];

    default void setInitializer(PsiExpression initializer) {
        throw new com.intellij.util.IncorrectOperationException("cannot set the initializer of " + getName());
    }
}
