// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.json.psi.impl;

import com.intellij.json.psi.JsonElementGenerator;
import com.intellij.json.psi.JsonElementVisitor;
import com.intellij.json.psi.JsonProperty;
import com.intellij.json.psi.JsonValue;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

/** A property of a JSON object: its first value is the name, the one after the colon the value. */
public class JsonPropertyImpl extends JsonElementImpl implements JsonProperty {
    public JsonPropertyImpl(ASTNode node) {
        super(node);
    }

    @Override
    public JsonValue getNameElement() {
        return PsiTreeUtil.getChildOfType(this, JsonValue.class);
    }

    @Override
    public String getName() {
        JsonValue name = getNameElement();
        return name == null ? null : JsonPsiUtilImpl.unquote(name.getText());
    }

    @Override
    public JsonValue getValue() {
        List<JsonValue> values = PsiTreeUtil.getChildrenOfTypeAsList(this, JsonValue.class);
        return values.size() > 1 ? values.get(1) : null;
    }

    @Override
    public PsiElement setName(String name) {
        JsonValue nameElement = getNameElement();
        JsonProperty renamed = new JsonElementGenerator(getProject()).createProperty(name, "null");
        nameElement.replace(renamed.getNameElement());
        return this;
    }

    @Override
    public void accept(PsiElementVisitor visitor) {
        if (visitor instanceof JsonElementVisitor) {
            ((JsonElementVisitor) visitor).visitProperty(this);
        } else {
            visitor.visitElement(this);
        }
    }
}
