/*
 * Edits and inspects JSON PSI trees for the visualized model. It appends and removes array items
 * together with their commas, builds a slash-separated path from an element up through its
 * enclosing properties, and deletes an element that has become empty along with ancestors that
 * would be left empty. removeElementIfEmpty climbs parents while hasJsonSibling reports no other
 * JSON content, deletes the node one level below where the climb stopped, and fixes the
 * neighbouring comma through extracted. The mutating methods change PSI directly, so they must run
 * inside a write action.
 */
package com.huawei.deveco.res.json.preview;

import com.intellij.json.JsonElementTypes;
import com.intellij.json.psi.JsonArray;
import com.intellij.json.psi.JsonElementGenerator;
import com.intellij.json.psi.JsonObject;
import com.intellij.json.psi.JsonProperty;
import com.intellij.json.psi.JsonPsiUtil;
import com.intellij.json.psi.JsonValue;
import com.intellij.json.psi.impl.JsonPropertyImpl;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiWhiteSpace;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * operate the psi for the model.
 *
 */
public class MyJsonPsiUtil {
    private static final Logger LOGGER = Logger.getInstance(MyJsonPsiUtil.class);

    /**
     * add the item as the last item of an array.
     */
    public static void addArrayItem(@NotNull JsonArray jsonArray, @NotNull JsonValue value) {
        // In a well-formed array the last child is ']', so inserting before it appends after the
        // current last value.
        PsiElement rightBracket = jsonArray.getLastChild();
        // A comma is added only when a value already exists: [1,2] becomes [1,2,3], while []
        // becomes [3] with no leading comma.
        if (!jsonArray.getValueList().isEmpty()) {
            assert JsonPsiUtil.hasElementType(rightBracket, JsonElementTypes.R_BRACKET);
            jsonArray.addBefore(new JsonElementGenerator(jsonArray.getProject()).createComma(), rightBracket);
        }
        jsonArray.addBefore(value, rightBracket);
    }

    /**
     * remove the item from the parent array and remove the redundant comma.
     */
    public static void removeArrayItem(@NotNull JsonValue target) {
        // Whitespace is skipped on both sides so that the comma and bracket checks see real
        // tokens, whatever the formatting.
        assert target.getParent() instanceof JsonArray;
        PsiElement nextSibling = target.getNextSibling();
        while (nextSibling instanceof PsiWhiteSpace) {
            nextSibling = nextSibling.getNextSibling();
        }
        PsiElement prevSibling = target.getPrevSibling();
        while (prevSibling instanceof PsiWhiteSpace) {
            prevSibling = prevSibling.getPrevSibling();
        }
        // A following comma is deleted with the item, so removing b from [a, b, c] leaves [a, c].
        if (JsonPsiUtil.hasElementType(nextSibling, JsonElementTypes.COMMA)) {
            nextSibling.delete();
            target.delete();
        } else if (JsonPsiUtil.hasElementType(nextSibling, JsonElementTypes.R_BRACKET)) {
            if (JsonPsiUtil.hasElementType(prevSibling, JsonElementTypes.COMMA)) {
                prevSibling.delete();
            }
            target.delete();
        } else {
            // Any other following token leaves the item in place.
            LOGGER.warn("removeArrayItem else");
        }
    }

    /**
     * accumulate the path key string.
     */
    @NotNull
    public static String calcJsonPath(@NotNull PsiElement element) {
        // Walks upward from the element. Each property adds its name; an array element records its
        // index and jumps to the array, so the property holding that array gets "[i]". For "name"
        // inside {"module":{"abilities":[{"name":"x"}]}}, the steps add name, abilities[0] and
        // module, and reversal gives module/abilities[0]/name.
        PsiElement newElement = element;
        List<String> jsonPath = new LinkedList<>();
        int temporaryIndex = -1;
        do {
            if (newElement instanceof JsonProperty) {
                if (temporaryIndex != -1) {
                    jsonPath.add(((JsonProperty) newElement).getName() + "[" + temporaryIndex + "]");
                    temporaryIndex = -1;
                } else {
                    jsonPath.add(((JsonProperty) newElement).getName());
                }
            } else if (newElement.getParent() instanceof JsonArray) {
                JsonArray jsonArray = (JsonArray) newElement.getParent();
                List<JsonValue> valueList = jsonArray.getValueList();
                int index;
                for (index = 0; index < valueList.size(); index++) {
                    // Identity comparison is used because the element must be this exact PSI node,
                    // not an equal one.
                    if (valueList.get(index) == newElement) {
                        temporaryIndex = index;
                        break;
                    }
                }
                newElement = jsonArray;
                // The loop ran to the end without a match, so the element is not among the array's
                // values and the whole path is given up as an empty string.
                if (index == valueList.size()) {
                    LOGGER.warn("unable to calculate index in the array.");
                    return "";
                }
            } else {
                // Clears any recorded index, so an index attaches only to a property that directly
                // holds the array.
                temporaryIndex = -1;
            }
            newElement = newElement.getParent();
        } while (newElement != null && shouldContinue(newElement));
        Collections.reverse(jsonPath);
        return String.join("/", jsonPath);
    }

    /**
     * Ends the walk at the topmost element, which has no parent and is never processed, or at a
     * tree whose project has been disposed.
     */
    private static boolean shouldContinue(PsiElement newElement) {
        return newElement.getParent() != null
                && newElement.getManager() != null
                && !newElement.getProject().isDisposed();
    }

    /**
     * remove the empty object or array.
     * A empty object(array) is a object(array) that contain no children node except the white space node.
     *
     * @param element to be removed.
     */
    public static void removeElementIfEmpty(@NotNull PsiElement element) {
        // On the first pass childNode is null and the check asks whether the element itself holds
        // JSON content. Later passes ask whether the current parent holds JSON content other than
        // the node just climbed from.
        PsiElement temp = element;
        PsiElement childNode = null;
        while (!hasJsonSibling(temp, childNode)) {
            childNode = temp;
            temp = temp.getParent();
            // The deviceConfig, app and module sections are never deleted. Instead, their value is
            // emptied of each child that getChildren returns, and the method stops.
            if (temp instanceof JsonProperty) {
                String name = ((JsonProperty) temp).getName();
                // if the operated element parent is deviceConfig、app、module
                // this can only delete the element child.
                if (name.equals("deviceConfig")
                        || name.equals("app")
                        || name.equals("module")) {
                    temp = ((JsonProperty) temp).getValue();
                    if (temp != null) {
                        for (PsiElement psiElement : temp.getChildren()) {
                            psiElement.delete();
                        }
                    }
                    return;
                }
            }
        }
        // The element itself still held JSON content, so nothing is removed.
        if (childNode == null) {
            return;
        }
        // For a property, or for a climb that stopped at an object holding other properties, the
        // target is the last node climbed from, one level below where the climb stopped.
        if (element instanceof JsonProperty || temp instanceof JsonObject) {
            temp = childNode;
        }
        if (temp == null) {
            return;
        }
        // when the name array is empty and then backspace, not need to clear the array connector '[]'
        if (temp instanceof JsonProperty && (((JsonProperty) temp).getValue() instanceof JsonArray)) {
            JsonValue value = ((JsonPropertyImpl) temp).getValue();
            if (value instanceof JsonArray && ((JsonArray) value).getChildren().length != 0) {
                return;
            }
        }
        // The neighbouring comma must be found while temp is still attached, because its siblings
        // are lost once it is deleted.
        extracted(temp);
        temp.delete();
    }

    /**
     * The object-member counterpart of the comma handling in removeArrayItem, except that it
     * deletes only the comma. For example, removing "b" from {"a":1, "b":{}} deletes the comma
     * before it, because '}' follows.
     */
    private static void extracted(PsiElement temp) {
        PsiElement nextSibling = temp.getNextSibling();
        while (nextSibling instanceof PsiWhiteSpace) {
            nextSibling = nextSibling.getNextSibling();
        }
        PsiElement prevSibling = temp.getPrevSibling();
        while (prevSibling instanceof PsiWhiteSpace) {
            prevSibling = prevSibling.getPrevSibling();
        }
        if (nextSibling != null && JsonPsiUtil.hasElementType(nextSibling, JsonElementTypes.COMMA)) {
            nextSibling.delete();
        } else if (nextSibling != null && JsonPsiUtil.hasElementType(nextSibling, JsonElementTypes.R_CURLY)) {
            if (JsonPsiUtil.hasElementType(prevSibling, JsonElementTypes.COMMA)) {
                prevSibling.delete();
            }
        } else {
            LOGGER.warn("removeElementIfEmpty else");
        }
    }

    /**
     * judge the current node is leaf node which has Json child node.
     *
     * @param element the current node
     *
     * @return result Shows whether there is a Json node in this node
     */
    public static boolean hasJsonSibling(@NotNull PsiElement element, PsiElement childNode) {
        // With no childNode, reports whether the element holds JSON content. Otherwise, reports
        // whether it holds JSON content besides childNode.
        boolean hasJsonChild = false;
        if (childNode == null) {
            hasJsonChild = isLeafNodeHasJsonChild(element, hasJsonChild);
            return hasJsonChild;
        }
        return isNodeHasJsonChild(element, childNode);
    }

    /**
     * Counts property and object children, plus array children whose space-stripped text contains
     * "[]". Returns false only when childNode is one of them and the only one, which tells the
     * climb to go on; any element that is not a property or object returns true and stops it.
     */
    private static boolean isNodeHasJsonChild(@NotNull PsiElement element, PsiElement childNode) {
        int count = 0;
        boolean isEqual = false;
        if (element instanceof JsonProperty || element instanceof JsonObject) {
            for (int i = 0; i < element.getChildren().length; i++) {
                PsiElement child = element.getChildren()[i];
                if (child instanceof JsonProperty || child instanceof JsonObject
                        || (child instanceof JsonArray && child.getText().replace(" ", "").contains("[]"))) {
                    if (child.equals(childNode)) {
                        isEqual = true;
                    }
                    count += 1;
                }
            }
        }
        return !isEqual || count != 1;
    }

    /**
     * An array counts if any child is a property or object. A property or object counts only if a
     * direct child is a property, so a property whose value is an object does not count. Any other
     * element returns the flag passed in, which hasJsonSibling always sets to false.
     */
    private static boolean isLeafNodeHasJsonChild(@NotNull PsiElement element, boolean hasJsonChild) {
        boolean newHasJsonChild = hasJsonChild;
        if (element instanceof JsonArray) {
            for (int i = 0; i < element.getChildren().length; i++) {
                if (element.getChildren()[i] instanceof JsonProperty
                        || element.getChildren()[i] instanceof JsonObject) {
                    newHasJsonChild = true;
                    break;
                }
            }
        }
        if (element instanceof JsonProperty || element instanceof JsonObject) {
            for (int i = 0; i < element.getChildren().length; i++) {
                if (element.getChildren()[i] instanceof JsonProperty) {
                    newHasJsonChild = true;
                    return newHasJsonChild;
                }
            }
            return newHasJsonChild;
        }
        return newHasJsonChild;
    }
}
