package com.huawei.deveco.res.formatter;

import com.intellij.formatting.FormattingDocumentModel;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.formatter.xml.XmlPolicy;
import com.intellij.psi.xml.XmlAttribute;

import org.jetbrains.annotations.NotNull;

/**
 * The XML formatting policy with the resource files' own settings for wrapping attributes and for
 * line breaks around them.
 */
public class HosXmlPolicy extends XmlPolicy {
    @NotNull
    private final HosXmlCodeStyleSettings.MySettings mySettings;

    public HosXmlPolicy(CodeStyleSettings settings, @NotNull HosXmlCodeStyleSettings.MySettings mySettings,
        FormattingDocumentModel documentModel) {
        super(settings, documentModel);
        this.mySettings = mySettings;
    }

    @Override
    public int getAttributesWrap() {
        return mySettings.wrapAttributes;
    }

    /**
     * A namespace declaration follows its own setting; other attributes break only when their tag
     * has more than one.
     */
    @Override
    public boolean insertLineBreakBeforeFirstAttribute(XmlAttribute attribute) {
        if (attribute.isNamespaceDeclaration()) {
            return mySettings.insertLineBreakBeforeNamespaceDeclare;
        }
        return mySettings.insertLineBreakBeforeFirstAttributes && attribute.getParent().getAttributes().length > 1;
    }

    @Override
    public boolean insertLineBreakAfterLastAttribute(XmlAttribute attribute) {
        return mySettings.insertLineBreakAfterLastAttribute;
    }
}
