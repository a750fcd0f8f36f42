// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi.xml;

import com.intellij.openapi.util.TextRange;

/** The quoted value of an attribute. */
public interface XmlAttributeValue extends XmlElement {
    /** The text between the quotes, with its entities resolved. */
    String getValue();

    /** The range of the text between the quotes, in the file. */
    TextRange getValueTextRange();
}
