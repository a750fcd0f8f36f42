// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.json.structureView;

import com.intellij.ide.structureView.StructureViewModelBase;
import com.intellij.ide.structureView.StructureViewTreeElement;
import com.intellij.ide.util.treeView.smartTree.TreeElement;
import com.intellij.json.psi.JsonArray;
import com.intellij.json.psi.JsonElement;
import com.intellij.json.psi.JsonFile;
import com.intellij.json.psi.JsonObject;
import com.intellij.json.psi.JsonProperty;
import com.intellij.json.psi.JsonValue;
import com.intellij.navigation.ItemPresentation;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiFile;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

/** The host's structure of a JSON file: its properties and array items, nested as in the file. */
public class JsonStructureViewModel extends StructureViewModelBase {
    public JsonStructureViewModel(PsiFile psiFile, Editor editor) {
        super(psiFile, editor, new Node((JsonElement) psiFile));
        withSuitableClasses(JsonFile.class, JsonProperty.class, JsonObject.class, JsonArray.class);
    }

    private static final class Node implements StructureViewTreeElement {
        private final JsonElement element;

        Node(JsonElement element) {
            this.element = element;
        }

        @Override
        public Object getValue() {
            return element;
        }

        @Override
        public ItemPresentation getPresentation() {
            return new ItemPresentation() {
                @Override
                public String getPresentableText() {
                    if (element instanceof JsonProperty) {
                        return ((JsonProperty) element).getName();
                    }
                    return element instanceof PsiFile ? ((PsiFile) element).getName() : "object";
                }

                @Override
                public String getLocationString() {
                    return null;
                }

                @Override
                public Icon getIcon(boolean unused) {
                    // No icon in this stub, unlike the host, whose structure view shows an icon
                    // for each kind of node.
                    return null;
                }
            };
        }

        @Override
        public TreeElement[] getChildren() {
            JsonValue value = element instanceof JsonFile ? ((JsonFile) element).getTopLevelValue()
                    : element instanceof JsonProperty ? ((JsonProperty) element).getValue()
                    : element instanceof JsonValue ? (JsonValue) element : null;
            List<TreeElement> children = new ArrayList<>();
            if (value instanceof JsonObject) {
                for (JsonProperty property : ((JsonObject) value).getPropertyList()) {
                    children.add(new Node(property));
                }
            } else if (value instanceof JsonArray) {
                for (JsonValue item : ((JsonArray) value).getValueList()) {
                    // Every nested object or array is listed here, even an empty one; the host
                    // leaves out empty objects and arrays that hold no property.
                    if (item instanceof JsonObject || item instanceof JsonArray) {
                        children.add(new Node(item));
                    }
                }
            }
            return children.toArray(TreeElement.EMPTY_ARRAY);
        }
    }
}
