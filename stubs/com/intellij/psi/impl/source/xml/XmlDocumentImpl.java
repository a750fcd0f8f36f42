// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi.impl.source.xml;

import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlDocument;
import com.intellij.psi.xml.XmlTag;

/** The content of an XML file. */
public class XmlDocumentImpl extends XmlElementImpl implements XmlDocument {
    public XmlDocumentImpl(ASTNode node) {
        super(node);
    }

    @Override
    public XmlTag getRootTag() {
        return PsiTreeUtil.getChildOfType(this, XmlTag.class);
    }
}
