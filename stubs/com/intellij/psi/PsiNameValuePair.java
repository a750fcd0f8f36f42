// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi;

/** One name = value pair of an annotation; an unnamed pair is the "value" attribute. */
public interface PsiNameValuePair extends PsiNamedElement {
    PsiAnnotationMemberValue getValue();

    default String getAttributeName() {
        String name = getName();
        return name == null ? "value" : name;
    }
}
