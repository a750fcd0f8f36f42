// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi.xml;

/** The content of an XML file: prolog and root tag. */
public interface XmlDocument extends XmlElement {
    XmlTag getRootTag();
}
