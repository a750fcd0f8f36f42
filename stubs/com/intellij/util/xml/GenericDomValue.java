// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.util.xml;

/** The DOM view of an XML value: its text converted to a value. */
public interface GenericDomValue<T> extends DomElement {
    String getStringValue();
}
