// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.util.xml;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.psi.xml.XmlElement;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;

/** Where a value is converted: the DOM element, its XML and its module. */
public class ConvertContext {
    private final DomElement invocationElement;

    public ConvertContext(DomElement invocationElement) {
        this.invocationElement = invocationElement;
    }

    public DomElement getInvocationElement() {
        return invocationElement;
    }

    public XmlTag getTag() {
        return invocationElement.getXmlTag();
    }

    public XmlElement getXmlElement() {
        return invocationElement.getXmlElement();
    }

    public XmlFile getFile() {
        XmlElement element = getXmlElement();
        return element == null ? null : (XmlFile) element.getContainingFile();
    }

    public Module getModule() {
        return invocationElement.getModule();
    }

    public Project getProject() {
        XmlElement element = getXmlElement();
        return element == null ? null : element.getProject();
    }
}
