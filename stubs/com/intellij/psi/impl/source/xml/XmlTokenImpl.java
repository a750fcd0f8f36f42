// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi.impl.source.xml;

import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.xml.XmlToken;

/** A token of an XML file. */
public class XmlTokenImpl extends LeafPsiElement implements XmlToken {
    public XmlTokenImpl(IElementType type, CharSequence text) {
        super(type, text);
    }

    @Override
    public IElementType getTokenType() {
        return getElementType();
    }

    @Override
    public String toString() {
        return "XmlToken:" + getElementType();
    }
}
