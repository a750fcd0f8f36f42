// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi.impl.source.xml;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.XmlElementVisitor;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.xml.XmlElement;

/** The PSI of an XML node. */
public class XmlElementImpl extends ASTWrapperPsiElement implements XmlElement {
    public XmlElementImpl(ASTNode node) {
        super(node);
    }

    @Override
    public void accept(PsiElementVisitor visitor) {
        if (visitor instanceof XmlElementVisitor) {
            ((XmlElementVisitor) visitor).visitXmlElement(this);
        } else {
            visitor.visitElement(this);
        }
    }

    /** The text with the five predefined entities resolved. */
    static String unescape(String text) {
        return text.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'")
                .replace("&amp;", "&");
    }
}
