// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi.impl.source.xml;

import com.intellij.ide.highlighter.XmlFileType;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.XmlElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlChildRole;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;
import com.intellij.xml.XmlElementDescriptor;

import java.util.ArrayList;
import java.util.List;

/** A tag with its attributes and content. */
public class XmlTagImpl extends XmlElementImpl implements XmlTag {
    public XmlTagImpl(ASTNode node) {
        super(node);
    }

    /** The root tag of XML text parsed into a file of its own. */
    static XmlTag createTag(Project project, String text) {
        XmlFile file = (XmlFile) PsiFileFactory.getInstance(project).createFileFromText("dummy.xml", XmlFileType.INSTANCE, text);
        return file.getRootTag();
    }

    @Override
    public String getName() {
        ASTNode name = XmlChildRole.START_TAG_NAME_FINDER.findChild(getNode());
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
        String namespace = getNamespaceByPrefix(getNamespacePrefix());
        return namespace == null ? "" : namespace;
    }

    @Override
    public String getNamespaceByPrefix(String prefix) {
        String declaration = prefix.isEmpty() ? "xmlns" : "xmlns:" + prefix;
        for (XmlTag tag = this; tag != null; tag = tag.getParentTag()) {
            String namespace = tag.getAttributeValue(declaration);
            if (namespace != null) {
                return namespace;
            }
        }
        return null;
    }

    @Override
    public PsiElement setName(String name) {
        XmlTag replacement = createTag(getProject(), "<" + name + "></" + name + ">");
        ASTNode start = XmlChildRole.START_TAG_NAME_FINDER.findChild(getNode());
        ASTNode end = XmlChildRole.END_TAG_NAME_FINDER.findChild(getNode());
        if (end != null) {
            end.getPsi().replace(XmlChildRole.END_TAG_NAME_FINDER.findChild(replacement.getNode()).getPsi());
        }
        if (start != null) {
            start.getPsi().replace(XmlChildRole.START_TAG_NAME_FINDER.findChild(replacement.getNode()).getPsi());
        }
        return this;
    }

    @Override
    public XmlAttribute[] getAttributes() {
        return PsiTreeUtil.getChildrenOfTypeAsList(this, XmlAttribute.class).toArray(XmlAttribute.EMPTY_ARRAY);
    }

    @Override
    public XmlAttribute getAttribute(String qualifiedName) {
        for (XmlAttribute attribute : getAttributes()) {
            if (attribute.getName().equals(qualifiedName)) {
                return attribute;
            }
        }
        return null;
    }

    @Override
    public String getAttributeValue(String qualifiedName) {
        XmlAttribute attribute = getAttribute(qualifiedName);
        return attribute == null ? null : attribute.getValue();
    }

    @Override
    public XmlAttribute setAttribute(String qualifiedName, String value) {
        // IntelliJ removes the attribute when the value is null; this stub has no such check and
        // hands the null on to setValue or escape.
        XmlAttribute existing = getAttribute(qualifiedName);
        if (existing != null) {
            existing.setValue(value);
            return existing;
        }
        XmlAttribute created = createTag(getProject(), "<a " + qualifiedName + "=\""
                + XmlAttributeImpl.escape(value) + "\"/>").getAttributes()[0];
        XmlAttribute[] attributes = getAttributes();
        PsiElement anchor = attributes.length > 0 ? attributes[attributes.length - 1]
                : XmlChildRole.START_TAG_NAME_FINDER.findChild(getNode()).getPsi();
        return (XmlAttribute) addAfter(created, anchor);
    }

    @Override
    public XmlTag[] getSubTags() {
        return PsiTreeUtil.getChildrenOfTypeAsList(this, XmlTag.class).toArray(XmlTag.EMPTY);
    }

    @Override
    public XmlTag[] findSubTags(String qualifiedName) {
        List<XmlTag> result = new ArrayList<>();
        for (XmlTag tag : getSubTags()) {
            if (tag.getName().equals(qualifiedName)) {
                result.add(tag);
            }
        }
        return result.toArray(XmlTag.EMPTY);
    }

    @Override
    public XmlTag findFirstSubTag(String qualifiedName) {
        XmlTag[] tags = findSubTags(qualifiedName);
        return tags.length == 0 ? null : tags[0];
    }

    @Override
    public XmlTag getParentTag() {
        PsiElement parent = getParent();
        return parent instanceof XmlTag ? (XmlTag) parent : null;
    }

    /** No schema stands behind the stand-in's tags. */
    @Override
    public XmlElementDescriptor getDescriptor() {
        return null;
    }

    @Override
    public void accept(PsiElementVisitor visitor) {
        if (visitor instanceof XmlElementVisitor) {
            ((XmlElementVisitor) visitor).visitXmlTag(this);
        } else {
            visitor.visitElement(this);
        }
    }

    @Override
    public String toString() {
        return "XmlTag:" + getName();
    }
}
