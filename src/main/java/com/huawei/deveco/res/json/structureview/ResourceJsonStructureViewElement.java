/*
 * Builds the structure tree for a resource JSON file from the element folder. The root node wraps
 * the JsonFile. Its children come from the first property of the top-level object, whose value
 * must be an array. Each array entry that is an object with a "name" property becomes a child node
 * wrapping that property. Child nodes show the file-name label with the name value and sort by
 * that value. The root uses the PSI element's own presentation and name. Child nodes have no
 * children of their own, because getChildren only expands a JsonFile.
 */
package com.huawei.deveco.res.json.structureview;

import com.intellij.ide.structureView.StructureViewTreeElement;
import com.intellij.ide.util.treeView.smartTree.SortableTreeElement;
import com.intellij.ide.util.treeView.smartTree.TreeElement;
import com.intellij.json.psi.JsonArray;
import com.intellij.json.psi.JsonElement;
import com.intellij.json.psi.JsonFile;
import com.intellij.json.psi.JsonObject;
import com.intellij.json.psi.JsonProperty;
import com.intellij.json.psi.JsonValue;
import com.intellij.navigation.ItemPresentation;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 文件称：ResourceJsonStructureViewElement
 * 文件描述：调用json schema结构结构的元素，编写的类
 */

public class ResourceJsonStructureViewElement implements StructureViewTreeElement,
        SortableTreeElement {

    /**
     * The wrapped PSI node: the JsonFile for the root, or a "name" JsonProperty for each child.
     */
    private final JsonElement hosElement;
    /**
     * File name without its extension, e.g. "string" for string.json. It is passed unchanged to
     * every child and appears in the child's label.
     */
    private final String hosJsonName;

    /**
     * 构造函数
     *
     * @param element  输入元素
     * @param fileName json文件名称
     */
    public ResourceJsonStructureViewElement(@NotNull JsonElement element, String fileName) {
        hosElement = element;
        hosJsonName = fileName;
    }

    /**
     * 获取JsonElement
     *
     * @return JsonElement
     */
    @Override
    public JsonElement getValue() {
        return hosElement;
    }

    /**
     * json结构导航，支持跳转功能
     *
     * @param requestFocus 请求焦点
     */
    @Override
    public void navigate(boolean requestFocus) {
        hosElement.navigate(requestFocus);
    }

    /**
     * json结构导航，可以导航
     *
     * @return boolean
     */
    @Override
    public boolean canNavigate() {
        return this.hosElement.canNavigate();
    }

    /**
     * json结构导航，可以导航到源码
     *
     * @return boolean
     */
    @Override
    public boolean canNavigateToSource() {
        return hosElement.canNavigateToSource();
    }

    /**
     * 获取实例，重写为显示字段名和值
     *
     * @return ItemPresentation
     */
    @NotNull
    @Override
    public ItemPresentation getPresentation() {
        if (hosElement instanceof JsonProperty) {
            final JsonProperty property = (JsonProperty) hosElement;
            return new ItemPresentation() {
                @NotNull
                @Override
                public String getPresentableText() {
                    // For "name": "app_name" in string.json this shows {} string - "app_name",
                    // because getText keeps the quotes. The value part is empty if the property
                    // has no value yet.
                    JsonValue value = property.getValue();
                    return "{} " + hosJsonName + " - "
                            + (value != null ? value.getText() : "");
                }

                @Nullable
                @Override
                public String getLocationString() {
                    return null;
                }

                @Nullable
                @Override
                public Icon getIcon(boolean unused) {
                    return null;
                }
            };
        } else {
            // Any element that is not a property, in practice the root file, uses its own PSI
            // presentation. requireNonNull throws if the element supplies none.
            return Objects.requireNonNull(hosElement.getPresentation());
        }
    }

    /**
     * 获取树结构所有子节点
     *
     * @return psi元素
     */
    @NotNull
    @Override
    public TreeElement[] getChildren() {
        if (hosElement instanceof JsonFile) {
            // Only direct children of the file are searched. So a top-level value that is not an
            // object gives an empty tree.
            List<JsonObject> psiElements = PsiTreeUtil.getChildrenOfTypeAsList(hosElement,
                    JsonObject.class);
            if (psiElements.size() == 0) {
                return StructureViewTreeElement.EMPTY_ARRAY;
            }
            JsonObject jsonObject = psiElements.get(0);
            List<JsonProperty> properties = jsonObject.getPropertyList();
            if (properties.size() == 0) {
                return StructureViewTreeElement.EMPTY_ARRAY;
            }
            // Only the first property is read. E.g. with {"string":[...],"other":[...]}, the
            // entries under "other" are never shown.
            JsonProperty jsonProperty = properties.get(0);
            if (!(jsonProperty.getValue() instanceof JsonArray)) {
                return StructureViewTreeElement.EMPTY_ARRAY;
            }
            // 获取key,如plurals/ resources/ booleans,非引用资源文件的第一个json属性
            JsonArray jsonArray = (JsonArray) jsonProperty.getValue();
            List<TreeElement> treeElements = new ArrayList<>();
            // The instanceof check above already excludes null, so this assert cannot fail.
            assert jsonArray != null;
            List<JsonValue> jsonValues = jsonArray.getValueList();
            createTreeElements(treeElements, jsonValues);
            return treeElements.toArray(new TreeElement[0]);
        } else {
            return StructureViewTreeElement.EMPTY_ARRAY;
        }
    }

    private void createTreeElements(List<TreeElement> treeElements, List<JsonValue> jsonValues) {
        // Array entries that are not objects, and objects with no "name" property, are skipped
        // without notice. So the number of children can be smaller than the array length.
        for (JsonValue jsonValue : jsonValues) {
            if (jsonValue instanceof JsonObject) {
                JsonObject jsonObject = (JsonObject) jsonValue;
                // 获取{ name: 属性
                JsonProperty propName = jsonObject.findProperty("name");
                if (propName != null) {
                    // The child wraps the "name" property itself, not the enclosing object. So
                    // navigation lands on the "name" key, and the label and sort key use its
                    // value.
                    treeElements.add(new ResourceJsonStructureViewElement(propName,
                            hosJsonName));
                }
            }
        }
    }

    /**
     * 树结构元素节点排序
     *
     * @return 排序字符串
     */
    @NotNull
    @Override
    public String getAlphaSortKey() {
        // For child nodes the element is the "name" property, so the key is its value text. A null
        // name maps to "", so the sorter never receives null.
        String name = hosElement instanceof JsonProperty && ((JsonProperty) hosElement).getValue() != null
                ? ((JsonProperty) hosElement).getValue().getText() : hosElement.getName();
        return name != null ? name : "";
    }
}
