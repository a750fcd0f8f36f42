// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.json.psi.impl;

import com.intellij.json.psi.JsonArray;
import com.intellij.json.psi.JsonElementVisitor;
import com.intellij.json.psi.JsonValue;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

/** A JSON array. */
public class JsonArrayImpl extends JsonValueImpl implements JsonArray {
    public JsonArrayImpl(ASTNode node) {
        super(node);
    }

    @Override
    public List<JsonValue> getValueList() {
        return PsiTreeUtil.getChildrenOfTypeAsList(this, JsonValue.class);
    }

    @Override
    public void accept(PsiElementVisitor visitor) {
        if (visitor instanceof JsonElementVisitor) {
            ((JsonElementVisitor) visitor).visitArray(this);
        } else {
            visitor.visitElement(this);
        }
    }
}
