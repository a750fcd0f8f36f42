// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi.xml;

import com.intellij.psi.tree.IElementType;

/** A token of an XML file. */
public interface XmlToken extends XmlElement {
    IElementType getTokenType();
}
