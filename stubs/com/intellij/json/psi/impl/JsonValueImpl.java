// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.json.psi.impl;

import com.intellij.json.psi.JsonElementVisitor;
import com.intellij.json.psi.JsonValue;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

/** A JSON value without own PSI, such as a bare name. */
public class JsonValueImpl extends JsonElementImpl implements JsonValue {
    public JsonValueImpl(ASTNode node) {
        super(node);
    }

    @Override
    public void accept(PsiElementVisitor visitor) {
        if (visitor instanceof JsonElementVisitor) {
            ((JsonElementVisitor) visitor).visitValue(this);
        } else {
            visitor.visitElement(this);
        }
    }
}
