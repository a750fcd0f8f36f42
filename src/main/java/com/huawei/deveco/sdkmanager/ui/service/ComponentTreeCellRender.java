/*
 * Renders the text half of an SDK component tree row, beside the checkbox from the base renderer.
 * Leaf nodes show their user object, or "Empty" when it is null. Nodes with children show their
 * API version in bold, and show no text when that is null. Values that are not component nodes get
 * no text.
 */
package com.huawei.deveco.sdkmanager.ui.service;

import com.intellij.ui.ColoredTreeCellRenderer;
import com.intellij.ui.SimpleTextAttributes;

import java.util.Optional;

import javax.accessibility.AccessibleContext;
import javax.swing.JTree;

public class ComponentTreeCellRender extends SdkCheckboxTreeCellRender {
    private static final long serialVersionUID = -2738746598364784536L;

    public ComponentTreeCellRender() {
        super(true);
        // The base constructor turns the partial state off; it is turned back on here so parent
        // rows can show DONT_CARE.
        checkbox.setThirdStateEnabled(true);
    }

    @Override
    public void customizeRenderer(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row,
            boolean hasFocus) {
        if (!(value instanceof ComponentTreeNode)) {
            return;
        }
        ComponentTreeNode componentTreeNode = (ComponentTreeNode) value;
        ColoredTreeCellRenderer textRenderer = getTextRenderer();
        // Leaf status is decided by child count, not by the leaf flag passed in.
        if (((ComponentTreeNode) value).getChildCount() == 0) {
            textRenderer.append(Optional.ofNullable(componentTreeNode.getUserObject()).orElse("Empty")
                    .toString());
        } else {
            String apiVersion = ((ComponentTreeNode) value).getApiVersion();
            if (apiVersion == null) {
                return;
            }
            textRenderer.append(apiVersion, SimpleTextAttributes.REGULAR_BOLD_ATTRIBUTES);
        }
    }

    @Override
    public AccessibleContext getAccessibleContext() {
        return super.getAccessibleContext();
    }
}
