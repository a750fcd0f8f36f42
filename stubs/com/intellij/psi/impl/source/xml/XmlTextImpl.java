// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi.impl.source.xml;

import com.intellij.lang.ASTNode;
import com.intellij.psi.XmlElementVisitor;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.xml.XmlTag;
import com.intellij.psi.xml.XmlText;

/** The text between tags. */
public class XmlTextImpl extends XmlElementImpl implements XmlText {
    public XmlTextImpl(ASTNode node) {
        super(node);
    }

    @Override
    public String getValue() {
        // Decodes only the five named entities, unlike IntelliJ, which also handles character
        // references.
        return unescape(getText());
    }

    @Override
    public XmlTag getParentTag() {
        return getParent() instanceof XmlTag ? (XmlTag) getParent() : null;
    }

    @Override
    public void accept(PsiElementVisitor visitor) {
        if (visitor instanceof XmlElementVisitor) {
            ((XmlElementVisitor) visitor).visitXmlText(this);
        } else {
            visitor.visitElement(this);
        }
    }
}
