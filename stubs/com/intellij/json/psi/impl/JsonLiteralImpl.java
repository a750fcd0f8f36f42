// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.json.psi.impl;

import com.intellij.json.psi.JsonElementVisitor;
import com.intellij.json.psi.JsonLiteral;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

/** A JSON number, boolean or null. */
public class JsonLiteralImpl extends JsonValueImpl implements JsonLiteral {
    public JsonLiteralImpl(ASTNode node) {
        super(node);
    }

    @Override
    public void accept(PsiElementVisitor visitor) {
        if (visitor instanceof JsonElementVisitor) {
            ((JsonElementVisitor) visitor).visitLiteral(this);
        } else {
            visitor.visitElement(this);
        }
    }
}
