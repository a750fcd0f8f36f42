// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.util.xml.reflect;

import com.intellij.util.xml.XmlName;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/** Receives the children and attributes that extenders add to an element. */
public class DomExtensionsRegistrar {
    private final List<DomExtension> attributes = new ArrayList<>();
    private final List<DomExtension> collectionChildren = new ArrayList<>();

    public DomExtension registerAttributeChildExtension(XmlName name, Type type) {
        DomExtension extension = new DomExtension(name, type, true);
        attributes.add(extension);
        return extension;
    }

    public DomExtension registerGenericAttributeValueChildExtension(XmlName name, Type valueType) {
        return registerAttributeChildExtension(name, valueType);
    }

    public DomExtension registerCollectionChildrenExtension(XmlName name, Type type) {
        DomExtension extension = new DomExtension(name, type, false);
        collectionChildren.add(extension);
        return extension;
    }

    /** The attributes registered, in order; a name registered twice appears twice. */
    public List<DomExtension> getAttributes() {
        return attributes;
    }

    public List<DomExtension> getCollectionChildren() {
        return collectionChildren;
    }
}
