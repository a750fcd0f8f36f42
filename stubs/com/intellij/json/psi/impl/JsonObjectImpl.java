// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.json.psi.impl;

import com.intellij.json.psi.JsonElementVisitor;
import com.intellij.json.psi.JsonObject;
import com.intellij.json.psi.JsonProperty;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

/** A JSON object. */
public class JsonObjectImpl extends JsonValueImpl implements JsonObject {
    public JsonObjectImpl(ASTNode node) {
        super(node);
    }

    @Override
    public List<JsonProperty> getPropertyList() {
        return PsiTreeUtil.getChildrenOfTypeAsList(this, JsonProperty.class);
    }

    @Override
    public void accept(PsiElementVisitor visitor) {
        if (visitor instanceof JsonElementVisitor) {
            ((JsonElementVisitor) visitor).visitObject(this);
        } else {
            visitor.visitElement(this);
        }
    }
}
