// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi.impl.source.xml;

import com.intellij.lang.ASTNode;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.xml.XmlComment;
import com.intellij.psi.xml.XmlElementType;

/** An XML comment. */
public class XmlCommentImpl extends XmlElementImpl implements XmlComment {
    public XmlCommentImpl(ASTNode node) {
        super(node);
    }

    @Override
    public IElementType getTokenType() {
        return XmlElementType.XML_COMMENT;
    }
}
