// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi.xml;

import com.intellij.lang.ASTNode;
import com.intellij.lang.xml.XMLLanguage;
import com.intellij.psi.impl.source.xml.XmlTokenImpl;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.ILeafElementType;

/** The tokens of XML; each makes XmlToken leaves. */
public interface XmlTokenType {
    /**
     * Only these tokens are declared here; the XmlTokenType of the IDE has more, such as
     * XML_CDATA_START and XML_CHAR_ENTITY_REF. Text that would lex to those cannot be typed with
     * them here.
     */
    IElementType XML_START_TAG_START = new XmlTokenElementType("XML_START_TAG_START");
    IElementType XML_END_TAG_START = new XmlTokenElementType("XML_END_TAG_START");
    IElementType XML_TAG_END = new XmlTokenElementType("XML_TAG_END");
    IElementType XML_EMPTY_ELEMENT_END = new XmlTokenElementType("XML_EMPTY_ELEMENT_END");
    IElementType XML_NAME = new XmlTokenElementType("XML_NAME");
    IElementType XML_EQ = new XmlTokenElementType("XML_EQ");
    IElementType XML_ATTRIBUTE_VALUE_START_DELIMITER = new XmlTokenElementType("XML_ATTRIBUTE_VALUE_START_DELIMITER");
    IElementType XML_ATTRIBUTE_VALUE_TOKEN = new XmlTokenElementType("XML_ATTRIBUTE_VALUE_TOKEN");
    IElementType XML_ATTRIBUTE_VALUE_END_DELIMITER = new XmlTokenElementType("XML_ATTRIBUTE_VALUE_END_DELIMITER");
    IElementType XML_DATA_CHARACTERS = new XmlTokenElementType("XML_DATA_CHARACTERS");
    IElementType XML_WHITE_SPACE = new XmlTokenElementType("XML_WHITE_SPACE");
    IElementType XML_COMMENT_CHARACTERS = new XmlTokenElementType("XML_COMMENT_CHARACTERS");
    IElementType XML_PI_CHARACTERS = new XmlTokenElementType("XML_PI_CHARACTERS");
    IElementType XML_DOCTYPE = new XmlTokenElementType("XML_DOCTYPE");
    IElementType XML_BAD_CHARACTER = new XmlTokenElementType("XML_BAD_CHARACTER");

    /** An XML token type. */
    final class XmlTokenElementType extends IElementType implements ILeafElementType {
        XmlTokenElementType(String debugName) {
            super(debugName, XMLLanguage.INSTANCE);
        }

        @Override
        public ASTNode createLeafNode(CharSequence leafText) {
            return new XmlTokenImpl(this, leafText);
        }
    }
}
