// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.codeInsight;

import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiModifierListOwner;

/**
 * Annotations kept beside a library, outside its code. The stand-in attaches no annotation files: the project
 * service registered under this class answers, and without one nothing is found.
 */
public class ExternalAnnotationsManager {
    private static final ExternalAnnotationsManager NONE = new ExternalAnnotationsManager();

    public static ExternalAnnotationsManager getInstance(com.intellij.openapi.project.Project project) {
        ExternalAnnotationsManager service = project.getService(ExternalAnnotationsManager.class);
        return service == null ? NONE : service;
    }

    /** Null when the element has no external annotations. */
    public PsiAnnotation[] findExternalAnnotations(PsiModifierListOwner listOwner) {
        return null;
    }

    public PsiAnnotation findExternalAnnotation(PsiModifierListOwner listOwner, String annotationFQN) {
        PsiAnnotation[] annotations = findExternalAnnotations(listOwner);
        if (annotations != null) {
            for (PsiAnnotation annotation : annotations) {
                if (annotationFQN.equals(annotation.getQualifiedName())) {
                    return annotation;
                }
            }
        }
        return null;
    }
}
