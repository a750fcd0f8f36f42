// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi.xml;

/** The text between tags. */
public interface XmlText extends XmlElement {
    String getValue();

    XmlTag getParentTag();
}
