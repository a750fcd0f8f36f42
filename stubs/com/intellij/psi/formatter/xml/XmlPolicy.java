// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi.formatter.xml;

import com.intellij.formatting.FormattingDocumentModel;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlTag;

/** The XML formatting rules of the code style settings: attributes wrap as needed, no forced breaks. */
public class XmlPolicy extends XmlFormattingPolicy {
    /** The code style's "wrap if long" value. */
    public static final int WRAP_AS_NEEDED = 1;

    protected final CodeStyleSettings mySettings;

    public XmlPolicy(CodeStyleSettings settings, FormattingDocumentModel documentModel) {
        super(documentModel);
        mySettings = settings;
    }

    @Override
    public int getAttributesWrap() {
        return WRAP_AS_NEEDED;
    }

    @Override
    public boolean insertLineBreakBeforeTag(XmlTag tag) {
        return false;
    }

    @Override
    public boolean insertLineBreakAfterTagBegin(XmlTag tag) {
        return false;
    }

    @Override
    public boolean insertLineBreakBeforeFirstAttribute(XmlAttribute attribute) {
        return false;
    }

    @Override
    public boolean insertLineBreakAfterLastAttribute(XmlAttribute attribute) {
        return false;
    }
}
