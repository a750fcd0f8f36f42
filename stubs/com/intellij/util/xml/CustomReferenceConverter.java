// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.util.xml;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;

/** A converter that makes the references of the values it converts. */
public interface CustomReferenceConverter<T> {
    PsiReference[] createReferences(GenericDomValue<T> value, PsiElement element, ConvertContext context);
}
