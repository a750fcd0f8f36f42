// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.util.xml.reflect;

import com.intellij.util.xml.Converter;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/** A child or attribute that an extender adds to a DOM element, with its converter and annotations. */
public class DomExtension {
    private final com.intellij.util.xml.XmlName xmlName;
    private final Type type;
    private final boolean attribute;
    private final List<Annotation> customAnnotations = new ArrayList<>();
    private Converter<?> converter;
    private boolean soft;

    public DomExtension(com.intellij.util.xml.XmlName xmlName, Type type, boolean attribute) {
        this.xmlName = xmlName;
        this.type = type;
        this.attribute = attribute;
    }

    public com.intellij.util.xml.XmlName getXmlName() {
        return xmlName;
    }

    public Type getType() {
        return type;
    }

    public boolean isAttribute() {
        return attribute;
    }

    public DomExtension setConverter(Converter<?> converter) {
        return setConverter(converter, false);
    }

    public DomExtension setConverter(Converter<?> converter, boolean soft) {
        this.converter = converter;
        this.soft = soft;
        return this;
    }

    public Converter<?> getConverter() {
        return converter;
    }

    public boolean isSoft() {
        return soft;
    }

    public DomExtension addCustomAnnotation(Annotation annotation) {
        customAnnotations.add(annotation);
        return this;
    }

    public List<Annotation> getCustomAnnotations() {
        return customAnnotations;
    }
}
