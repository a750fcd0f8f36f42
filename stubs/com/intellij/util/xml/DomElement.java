// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.util.xml;

import com.intellij.openapi.module.Module;
import com.intellij.psi.xml.XmlElement;
import com.intellij.psi.xml.XmlTag;

import java.lang.annotation.Annotation;

/** The DOM view of an XML tag: a typed element whose class tells its children and attributes. */
public interface DomElement {
    XmlTag getXmlTag();

    XmlElement getXmlElement();

    DomElement getParent();

    Module getModule();

    String getXmlElementName();

    <T extends Annotation> T getAnnotation(Class<T> annotationClass);

    boolean isValid();
}
