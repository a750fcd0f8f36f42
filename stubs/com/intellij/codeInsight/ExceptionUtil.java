// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.codeInsight;

import com.intellij.psi.PsiCatchSection;
import com.intellij.psi.PsiClassType;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiMember;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiParameter;
import com.intellij.psi.PsiReferenceList;
import com.intellij.psi.PsiTryStatement;
import com.intellij.psi.impl.source.tree.java.JavaPsiImplUtil;
import com.intellij.psi.impl.source.tree.java.JavaResolveUtil;

/** Checked exception helpers, for exception classes of the running JDK. */
public class ExceptionUtil {
    /** A RuntimeException or Error; an exception class that is not known counts as checked. */
    public static boolean isUncheckedException(PsiClassType type) {
        Class<?> cls = JavaResolveUtil.loadClass(JavaPsiImplUtil.erasure(type));
        return cls != null && (RuntimeException.class.isAssignableFrom(cls) || Error.class.isAssignableFrom(cls));
    }

    /** Whether one of the types is the exception's class or a superclass of it. */
    public static boolean isHandledBy(PsiClassType type, PsiClassType[] handlers) {
        for (PsiClassType handler : handlers) {
            if (isAssignable(handler, type)) {
                return true;
            }
        }
        return false;
    }

    /** Whether a try around the place catches the exception, or the method around it declares it thrown. */
    public static boolean isHandled(PsiClassType type, PsiElement place) {
        for (PsiElement current = place; current != null; current = current.getParent()) {
            if (current.getParent() instanceof PsiTryStatement && ((PsiTryStatement) current.getParent()).getTryBlock() == current) {
                for (PsiCatchSection section : ((PsiTryStatement) current.getParent()).getCatchSections()) {
                    PsiParameter parameter = section.getParameter();
                    if (parameter != null && parameter.getType() instanceof PsiClassType
                            && isAssignable((PsiClassType) parameter.getType(), type)) {
                        return true;
                    }
                }
            }
            if (current instanceof PsiMember) {
                PsiReferenceList throwsList = current instanceof PsiMethod ? ((PsiMethod) current).getThrowsList() : null;
                return throwsList != null && isHandledBy(type, throwsList.getReferencedTypes());
            }
        }
        return false;
    }

    private static boolean isAssignable(PsiClassType handler, PsiClassType type) {
        String handlerName = JavaPsiImplUtil.erasure(handler);
        String typeName = JavaPsiImplUtil.erasure(type);
        Class<?> handlerClass = JavaResolveUtil.loadClass(handlerName);
        Class<?> typeClass = JavaResolveUtil.loadClass(typeName);
        return handlerName.equals(typeName) || handlerClass != null && typeClass != null && handlerClass.isAssignableFrom(typeClass);
    }
}
