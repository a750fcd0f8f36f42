// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.util.xml;

import com.intellij.openapi.module.Module;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;

/** Tells which XML files are DOM files and the class of their root element (extension point dom.fileMetaData). */
public class DomFileDescription<T> {
    private final Class<T> rootElementClass;
    private final String rootTagName;

    public DomFileDescription(Class<T> rootElementClass, String rootTagName) {
        this.rootElementClass = rootElementClass;
        this.rootTagName = rootTagName;
    }

    public Class<T> getRootElementClass() {
        return rootElementClass;
    }

    public String getRootTagName() {
        return rootTagName;
    }

    public boolean acceptsOtherRootTagNames() {
        return false;
    }

    /** A file whose root tag has the description's name. */
    public boolean isMyFile(XmlFile file, Module module) {
        XmlTag rootTag = file.getRootTag();
        return rootTag != null && (acceptsOtherRootTagNames() || rootTagName.equals(rootTag.getName()));
    }
}
