// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi;

import com.intellij.lang.jvm.JvmMethod;

/** A method of a class. */
public interface PsiMethod extends PsiMember, PsiDocCommentOwner, PsiNameIdentifierOwner, JvmMethod {
    PsiMethod[] EMPTY_ARRAY = new PsiMethod[0];

    /** Null for a constructor. */
    PsiType getReturnType();

    PsiParameterList getParameterList();

    /** The stand-in parses no Java method bodies. */
    default PsiCodeBlock getBody() {
        return null;
    }

    default boolean isConstructor() {
        return getReturnType() == null;
    }
}
