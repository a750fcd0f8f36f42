// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.json.psi.impl;

import com.intellij.json.psi.JsonArray;
import com.intellij.json.psi.JsonElementVisitor;
import com.intellij.json.psi.JsonValue;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;

import java.util.ArrayList;
import java.util.List;

/** A JSON array. */
public class JsonArrayImpl extends JsonValueImpl implements JsonArray {
    public JsonArrayImpl(ASTNode node) {
        super(node);
    }

    @Override
    public List<JsonValue> getValueList() {
        List<JsonValue> result = new ArrayList<>();
        for (PsiElement child = getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof JsonValue) {
                result.add((JsonValue) child);
            }
        }
        return result;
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
