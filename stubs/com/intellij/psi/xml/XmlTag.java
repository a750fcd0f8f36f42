// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi.xml;

import com.intellij.psi.PsiNamedElement;
import com.intellij.xml.XmlElementDescriptor;

/** A tag of an XML file. */
public interface XmlTag extends XmlElement, PsiNamedElement {
    XmlTag[] EMPTY = new XmlTag[0];

    /** The qualified name, such as "ohos:Text" or "Text". */
    @Override
    String getName();

    String getLocalName();

    String getNamespacePrefix();

    /** The namespace of the tag's prefix, as the xmlns attributes of it and its ancestors declare. */
    String getNamespace();

    /** The namespace a prefix means at this tag; null when none declares it. */
    String getNamespaceByPrefix(String prefix);

    XmlAttribute[] getAttributes();

    XmlAttribute getAttribute(String qualifiedName);

    String getAttributeValue(String qualifiedName);

    XmlAttribute setAttribute(String qualifiedName, String value);

    XmlTag[] getSubTags();

    XmlTag[] findSubTags(String qualifiedName);

    XmlTag findFirstSubTag(String qualifiedName);

    XmlTag getParentTag();

    XmlElementDescriptor getDescriptor();
}
