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

    /** The written return type; null for a constructor. */
    default PsiTypeElement getReturnTypeElement() {
        return null;
    }

    default PsiReferenceList getThrowsList() {
        return null;
    }

    /** The name and parameter types, after the substitutor. */
    default com.intellij.psi.util.MethodSignature getSignature(PsiSubstitutor substitutor) {
        PsiParameter[] parameters = getParameterList().getParameters();
        PsiType[] types = new PsiType[parameters.length];
        for (int i = 0; i < parameters.length; i++) {
            types[i] = substitutor.substitute(parameters[i].getType());
        }
        return new com.intellij.psi.util.MethodSignature(getName(), types);
    }

    default boolean isConstructor() {
        return getReturnType() == null;
    }
}
