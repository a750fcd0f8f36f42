// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi.impl.source.xml;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiLanguageInjectionHost;
import com.intellij.psi.PsiReference;
import com.intellij.psi.XmlElementVisitor;
import com.intellij.psi.impl.source.resolve.reference.ReferenceProvidersRegistry;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.psi.xml.XmlTokenType;

/**
 * The quoted value of an attribute; its references come from the registered reference contributors and from the DOM
 * attribute's converter, and other languages may be injected into it.
 */
public class XmlAttributeValueImpl extends XmlElementImpl implements XmlAttributeValue, PsiLanguageInjectionHost {
    public XmlAttributeValueImpl(ASTNode node) {
        super(node);
    }

    @Override
    public String getValue() {
        ASTNode token = getNode().findChildByType(XmlTokenType.XML_ATTRIBUTE_VALUE_TOKEN);
        // The five named entities are decoded here, unlike IntelliJ, where getValue gives the raw
        // text between the quotes.
        return token == null ? "" : unescape(token.getText());
    }

    @Override
    public TextRange getValueTextRange() {
        ASTNode token = getNode().findChildByType(XmlTokenType.XML_ATTRIBUTE_VALUE_TOKEN);
        if (token != null) {
            return token.getTextRange();
        }
        TextRange range = getTextRange();
        int start = Math.min(range.getStartOffset() + 1, range.getEndOffset());
        return new TextRange(start, start);
    }

    @Override
    public PsiReference[] getReferences() {
        PsiReference[] fromProviders = ReferenceProvidersRegistry.getReferencesFromProviders(this);
        PsiReference[] fromDom = com.intellij.util.xml.DomManager.getDomManager(getProject()).getValueReferences(this);
        PsiReference[] all = java.util.Arrays.copyOf(fromProviders, fromProviders.length + fromDom.length);
        System.arraycopy(fromDom, 0, all, fromProviders.length, fromDom.length);
        return all;
    }

    @Override
    public void accept(PsiElementVisitor visitor) {
        if (visitor instanceof XmlElementVisitor) {
            ((XmlElementVisitor) visitor).visitXmlAttributeValue(this);
        } else {
            visitor.visitElement(this);
        }
    }
}
