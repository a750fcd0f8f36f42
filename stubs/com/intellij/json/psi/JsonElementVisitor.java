// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.json.psi;

import com.intellij.psi.PsiElementVisitor;

/** Visits JSON elements by their kind. */
public class JsonElementVisitor extends PsiElementVisitor {
    public void visitValue(JsonValue value) {
        visitElement(value);
    }

    public void visitObject(JsonObject object) {
        visitValue(object);
    }

    public void visitArray(JsonArray array) {
        visitValue(array);
    }

    public void visitProperty(JsonProperty property) {
        visitElement(property);
    }

    public void visitLiteral(JsonLiteral literal) {
        visitValue(literal);
    }

    public void visitStringLiteral(JsonStringLiteral literal) {
        visitLiteral(literal);
    }
}
