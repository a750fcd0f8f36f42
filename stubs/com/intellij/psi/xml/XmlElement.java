// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi.xml;

import com.intellij.psi.PsiElement;
import com.intellij.psi.search.PsiElementProcessor;

/** An element of an XML file. */
public interface XmlElement extends PsiElement {
    /** Hands the element's children to the processor until it answers false. */
    default boolean processElements(PsiElementProcessor processor, PsiElement place) {
        for (PsiElement child = getFirstChild(); child != null; child = child.getNextSibling()) {
            if (!processor.execute(child)) {
                return false;
            }
        }
        return true;
    }
}
