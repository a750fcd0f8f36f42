// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi.xml;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiNamedElement;
import com.intellij.xml.XmlAttributeDescriptor;

/** An attribute of a tag: name="value". */
public interface XmlAttribute extends XmlElement, PsiNamedElement {
    XmlAttribute[] EMPTY_ARRAY = new XmlAttribute[0];

    XmlElement getNameElement();

    String getLocalName();

    /** The namespace of the attribute's prefix; "" for an attribute without one. */
    String getNamespace();

    String getNamespacePrefix();

    /** The value, or null when the attribute has none. */
    String getValue();

    String getDisplayValue();

    int physicalToDisplay(int offset);

    int displayToPhysical(int offset);

    TextRange getValueTextRange();

    boolean isNamespaceDeclaration();

    XmlAttributeDescriptor getDescriptor();

    XmlAttributeValue getValueElement();

    void setValue(String value);

    @Override
    XmlTag getParent();
}
