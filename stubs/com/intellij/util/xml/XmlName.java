// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.util.xml;

import java.util.Objects;

/** The local name and namespace of an XML tag or attribute. */
public class XmlName {
    private final String localName;
    private final String namespaceKey;

    public XmlName(String localName) {
        this(localName, null);
    }

    public XmlName(String localName, String namespaceKey) {
        this.localName = localName;
        this.namespaceKey = namespaceKey;
    }

    public String getLocalName() {
        return localName;
    }

    public String getNamespaceKey() {
        return namespaceKey;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof XmlName && localName.equals(((XmlName) other).localName)
                && Objects.equals(namespaceKey, ((XmlName) other).namespaceKey);
    }

    @Override
    public int hashCode() {
        return Objects.hash(localName, namespaceKey);
    }

    @Override
    public String toString() {
        return namespaceKey == null ? localName : namespaceKey + ":" + localName;
    }
}
