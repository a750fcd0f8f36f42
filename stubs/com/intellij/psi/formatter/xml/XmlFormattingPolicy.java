// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi.formatter.xml;

import com.intellij.formatting.FormattingDocumentModel;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlTag;

/** The rules of the XML formatter: wrapping of attributes and line breaks around tags and attributes. */
public abstract class XmlFormattingPolicy {
    private final FormattingDocumentModel documentModel;

    protected XmlFormattingPolicy(FormattingDocumentModel documentModel) {
        this.documentModel = documentModel;
    }

    public FormattingDocumentModel getDocumentModel() {
        return documentModel;
    }

    public abstract int getAttributesWrap();

    public abstract boolean insertLineBreakBeforeTag(XmlTag tag);

    public abstract boolean insertLineBreakAfterTagBegin(XmlTag tag);

    public abstract boolean insertLineBreakBeforeFirstAttribute(XmlAttribute attribute);

    public abstract boolean insertLineBreakAfterLastAttribute(XmlAttribute attribute);
}
