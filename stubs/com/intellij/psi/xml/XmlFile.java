// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi.xml;

import com.intellij.psi.PsiFile;

/** An XML file. */
public interface XmlFile extends PsiFile, XmlElement {
    XmlDocument getDocument();

    /** The root tag, or null for a file without tags. */
    default XmlTag getRootTag() {
        XmlDocument document = getDocument();
        return document == null ? null : document.getRootTag();
    }
}
