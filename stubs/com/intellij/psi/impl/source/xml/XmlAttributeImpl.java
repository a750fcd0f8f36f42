// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi.impl.source.xml;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.XmlElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.psi.xml.XmlElement;
import com.intellij.psi.xml.XmlTag;
import com.intellij.psi.xml.XmlTokenType;
import com.intellij.xml.XmlAttributeDescriptor;

/** An attribute: name, '=' and value. */
public class XmlAttributeImpl extends XmlElementImpl implements XmlAttribute {
    public XmlAttributeImpl(ASTNode node) {
        super(node);
    }

    @Override
    public XmlElement getNameElement() {
        ASTNode name = getNode().findChildByType(XmlTokenType.XML_NAME);
        return name == null ? null : (XmlElement) name.getPsi();
    }

    @Override
    public String getName() {
        ASTNode name = getNode().findChildByType(XmlTokenType.XML_NAME);
        return name == null ? "" : name.getText();
    }

    @Override
    public String getLocalName() {
        String name = getName();
        return name.substring(name.indexOf(':') + 1);
    }

    @Override
    public String getNamespacePrefix() {
        String name = getName();
        int colon = name.indexOf(':');
        return colon < 0 ? "" : name.substring(0, colon);
    }

    @Override
    public String getNamespace() {
        String prefix = getNamespacePrefix();
        if ("xmlns".equals(prefix) || "xmlns".equals(getName())) {
            return "http://www.w3.org/2000/xmlns/";
        }
        if (prefix.isEmpty()) {
            return "";
        }
        XmlTag tag = getParent();
        String namespace = tag == null ? null : tag.getNamespaceByPrefix(prefix);
        return namespace == null ? "" : namespace;
    }

    @Override
    public String getValue() {
        XmlAttributeValue value = getValueElement();
        return value == null ? null : value.getValue();
    }

    @Override
    public String getDisplayValue() {
        // The display value is the same string as getValue here; in IntelliJ getValue keeps the
        // raw text and the display value is where entities are decoded.
        return getValue();
    }

    @Override
    public int physicalToDisplay(int offset) {
        // Offsets pass through unchanged even where getValue decoded an entity; IntelliJ shifts
        // them by the length each decoded entity lost.
        return offset;
    }

    @Override
    public int displayToPhysical(int offset) {
        return offset;
    }

    @Override
    public TextRange getValueTextRange() {
        XmlAttributeValue value = getValueElement();
        if (value == null) {
            return new TextRange(0, 0);
        }
        return value.getValueTextRange().shiftRight(-value.getTextRange().getStartOffset());
    }

    @Override
    public boolean isNamespaceDeclaration() {
        String name = getName();
        return "xmlns".equals(name) || name.startsWith("xmlns:");
    }

    @Override
    public XmlAttributeDescriptor getDescriptor() {
        // Always null in this stub; IntelliJ takes the attribute's descriptor from the descriptor
        // of its tag.
        return null;
    }

    @Override
    public XmlAttributeValue getValueElement() {
        return PsiTreeUtil.getChildOfType(this, XmlAttributeValue.class);
    }

    @Override
    public void setValue(String value) {
        XmlAttribute replacement = XmlTagImpl.createTag(getProject(), "<a " + getName() + "=\"" + escape(value) + "\"/>")
                .getAttributes()[0];
        XmlAttributeValue old = getValueElement();
        if (old != null) {
            old.replace(replacement.getValueElement());
        } else {
            replace(replacement);
        }
    }

    @Override
    public PsiElement setName(String name) {
        XmlAttribute replacement = XmlTagImpl.createTag(getProject(), "<a " + name + "=\"\"/>").getAttributes()[0];
        getNameElement().replace(replacement.getNameElement());
        return this;
    }

    @Override
    public XmlTag getParent() {
        PsiElement parent = super.getParent();
        return parent instanceof XmlTag ? (XmlTag) parent : null;
    }

    @Override
    public void accept(PsiElementVisitor visitor) {
        if (visitor instanceof XmlElementVisitor) {
            ((XmlElementVisitor) visitor).visitXmlAttribute(this);
        } else {
            visitor.visitElement(this);
        }
    }

    static String escape(String value) {
        return value.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }
}
