// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi;

/** The modifiers of a declaration. */
public interface PsiModifierList extends PsiElement {
    /** True for a modifier written or implied, such as abstract for an interface. */
    boolean hasModifierProperty(String name);

    /** True for a modifier written in the code. */
    default boolean hasExplicitModifier(String name) {
        return hasModifierProperty(name);
    }

    default PsiAnnotation[] getAnnotations() {
        return new PsiAnnotation[0];
    }

    default PsiAnnotation findAnnotation(String qualifiedName) {
        for (PsiAnnotation annotation : getAnnotations()) {
            if (qualifiedName.equals(annotation.getQualifiedName())) {
                return annotation;
            }
        }
        return null;
    }
}
