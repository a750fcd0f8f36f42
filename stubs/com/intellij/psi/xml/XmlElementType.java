// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi.xml;

import com.intellij.lang.xml.XMLLanguage;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.IFileElementType;

/** The nodes of XML's syntax tree. */
public interface XmlElementType {
    /**
     * Only these node types are declared here; the XmlElementType of the IDE has more, such as
     * XML_CDATA, XML_PROLOG and XML_DOCTYPE, so code that tests for those cannot match here.
     */
    IFileElementType XML_FILE = new IFileElementType(XMLLanguage.INSTANCE);
    IElementType XML_DOCUMENT = new IElementType("XML_DOCUMENT", XMLLanguage.INSTANCE);
    IElementType XML_TAG = new IElementType("XML_TAG", XMLLanguage.INSTANCE);
    IElementType XML_ATTRIBUTE = new IElementType("XML_ATTRIBUTE", XMLLanguage.INSTANCE);
    IElementType XML_ATTRIBUTE_VALUE = new IElementType("XML_ATTRIBUTE_VALUE", XMLLanguage.INSTANCE);
    IElementType XML_TEXT = new IElementType("XML_TEXT", XMLLanguage.INSTANCE);
    IElementType XML_COMMENT = new IElementType("XML_COMMENT", XMLLanguage.INSTANCE);
    IElementType XML_PROCESSING_INSTRUCTION = new IElementType("XML_PROCESSING_INSTRUCTION", XMLLanguage.INSTANCE);
}
