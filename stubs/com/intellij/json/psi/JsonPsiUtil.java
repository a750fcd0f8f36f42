// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.json.psi;

import com.intellij.json.JsonElementTypes;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;

/** Helpers over the JSON syntax tree. */
public final class JsonPsiUtil {
    private JsonPsiUtil() {
    }

    public static boolean hasElementType(PsiElement element, IElementType type) {
        ASTNode node = element == null ? null : element.getNode();
        return node != null && node.getElementType() == type;
    }

    /**
     * Adds a property to an object, first or last, with the comma it needs.
     *
     * @return the added property
     */
    public static PsiElement addProperty(JsonObject object, JsonProperty property, boolean first) {
        ASTNode node = object.getNode();
        boolean empty = object.getPropertyList().isEmpty();
        if (first) {
            PsiElement open = node.findChildByType(JsonElementTypes.L_CURLY).getPsi();
            PsiElement added = object.addAfter(property, open);
            if (!empty) {
                object.addAfter(new JsonElementGenerator(object.getProject()).createComma(), added);
            }
            return added;
        }
        ASTNode close = node.findChildByType(JsonElementTypes.R_CURLY);
        PsiElement anchor = close == null ? null : close.getPsi();
        if (!empty) {
            object.addBefore(new JsonElementGenerator(object.getProject()).createComma(), anchor);
        }
        return object.addBefore(property, anchor);
    }
}
