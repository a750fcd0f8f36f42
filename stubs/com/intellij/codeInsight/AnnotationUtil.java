// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.codeInsight;

import com.intellij.psi.PsiModifierList;
import com.intellij.psi.PsiModifierListOwner;

public class AnnotationUtil {

    /** Whether the declaration carries the annotation of the given qualified name. */
    public static boolean isAnnotated(PsiModifierListOwner listOwner, String annotationFqn, int flags) {
        PsiModifierList modifierList = listOwner.getModifierList();
        return modifierList != null && modifierList.findAnnotation(annotationFqn) != null;
    }
}
