// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.json.psi.impl;

import com.intellij.json.psi.JsonElementVisitor;
import com.intellij.json.psi.JsonProperty;
import com.intellij.json.psi.JsonStringLiteral;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiReference;
import com.intellij.psi.impl.source.resolve.reference.ReferenceProvidersRegistry;

/** A JSON string; its references come from the registered reference contributors. */
public class JsonStringLiteralImpl extends JsonLiteralImpl implements JsonStringLiteral {
    public JsonStringLiteralImpl(ASTNode node) {
        super(node);
    }

    @Override
    public String getValue() {
        return JsonPsiUtilImpl.unquote(getText());
    }

    @Override
    public boolean isPropertyName() {
        return getParent() instanceof JsonProperty && ((JsonProperty) getParent()).getNameElement() == this;
    }

    @Override
    public PsiReference[] getReferences() {
        return ReferenceProvidersRegistry.getReferencesFromProviders(this);
    }

    @Override
    public void accept(PsiElementVisitor visitor) {
        if (visitor instanceof JsonElementVisitor) {
            ((JsonElementVisitor) visitor).visitStringLiteral(this);
        } else {
            visitor.visitElement(this);
        }
    }
}
