// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi;

/** An annotation, in source or from an external annotations file. */
public interface PsiAnnotation extends PsiAnnotationMemberValue {
    PsiAnnotation[] EMPTY_ARRAY = new PsiAnnotation[0];

    String getQualifiedName();

    PsiAnnotationParameterList getParameterList();

    /** The value of the named attribute ("value" when null), or null when it isn't given. */
    default PsiAnnotationMemberValue findAttributeValue(String attributeName) {
        String name = attributeName == null ? "value" : attributeName;
        for (PsiNameValuePair pair : getParameterList().getAttributes()) {
            if (name.equals(pair.getAttributeName())) {
                return pair.getValue();
            }
        }
        return null;
    }

    default PsiAnnotationMemberValue findDeclaredAttributeValue(String attributeName) {
        return findAttributeValue(attributeName);
    }
}
