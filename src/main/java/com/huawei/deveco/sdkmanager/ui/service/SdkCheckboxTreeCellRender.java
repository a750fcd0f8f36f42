package com.huawei.deveco.sdkmanager.ui.service;

import com.intellij.ui.ColoredTreeCellRenderer;
import com.intellij.util.ui.ThreeStateCheckBox;
import com.intellij.util.ui.accessibility.AccessibleContextDelegate;
import com.intellij.util.ui.accessibility.AccessibleContextUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;

import javax.accessibility.AccessibleContext;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeNode;

import org.jetbrains.annotations.NotNull;

/**
 * One renderer instance paints every row. Each call resets the checkbox from the node, then lets
 * the subclass append that row's text.
 */
public abstract class SdkCheckboxTreeCellRender extends JPanel implements TreeCellRenderer {
    private static final long serialVersionUID = 6138404182058789740L;
    final ThreeStateCheckBox checkbox;
    /**
     * Its own customize hook is empty; row text is appended by subclasses through getTextRenderer.
     */
    private final ColoredTreeCellRenderer textRenderer = new ColoredTreeCellRenderer() {
        private static final long serialVersionUID = -6571497386245299915L;

        @Override
        public void customizeCellRenderer(@NotNull JTree tree, Object value, boolean selected, boolean expanded,
                                          boolean leaf, int row, boolean hasFocus) {

        }
    };

    /**
     * Creates the renderer with a checkbox on the left and the text on the right.
     *
     * @param opaque whether the text renderer is opaque.
     */
    public SdkCheckboxTreeCellRender(boolean opaque) {
        super(new BorderLayout());
        checkbox = new ThreeStateCheckBox();
        // Starts as a two-state box; subclasses may enable the third state.
        checkbox.setSelected(false);
        checkbox.setThirdStateEnabled(false);
        textRenderer.setOpaque(opaque);
        add(checkbox, BorderLayout.WEST);
        add(textRenderer, BorderLayout.CENTER);
    }

    @Override
    public final Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
                                                        boolean leaf, int row, boolean hasFocus) {
        // Paired with revalidate so the panel lays out again for each row's text width.
        invalidate();
        if (value instanceof ComponentTreeNode) {
            ComponentTreeNode componentTreeNode = (ComponentTreeNode) value;
            // Side effect: painting overwrites each node's enabled flag with the shared panel
            // flag.
            componentTreeNode.setEnabled(SdkConfigPanel.getEnableStatus());
            ThreeStateCheckBox.State state = getNodeStatus(componentTreeNode);
            checkbox.setVisible(true);
            // Keeps isSelected in step with the state. The accessible name reads isSelected, so
            // DONT_CARE is announced as Checked.
            checkbox.setSelected(state != ThreeStateCheckBox.State.NOT_SELECTED);
            checkbox.setState(state);
            checkbox.setOpaque(false);
            // A transparent checkbox and panel let the tree's row background show through.
            checkbox.setBackground(null);
            setBackground(null);
        } else {
            checkbox.setVisible(false);
        }
        // Resets the text renderer for this row, clearing earlier fragments, so it must come
        // before customizeRenderer appends text.
        textRenderer.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
        customizeRenderer(tree, value, selected, expanded, leaf, row, hasFocus);
        revalidate();
        return this;
    }

    /**
     * Leaves return their own state. For a parent, a state differing from previousState, meaning
     * it was just clicked, wins once, and previousState is reset so later paints derive again.
     * Otherwise any DONT_CARE child or two different child states make the parent DONT_CARE, with
     * the loop stopping there. Equal children give their shared state, and no node children give
     * NOT_SELECTED. Example: SELECTED and SELECTED give SELECTED; SELECTED and NOT_SELECTED give
     * DONT_CARE. The result is stored on the node.
     */
    private ThreeStateCheckBox.State getNodeStatus(ComponentTreeNode node) {
        if (node.getChildCount() == 0) {
            return node.getState();
        }
        if (node.getPreviousState() != null && node.getPreviousState() != node.getState()) {
            node.resetPreviousState();
            return node.getState();
        }
        ThreeStateCheckBox.State result = null;
        for (int i = 0; i < node.getChildCount(); i++) {
            TreeNode child = node.getChildAt(i);
            if (child instanceof ComponentTreeNode) {
                ComponentTreeNode childNode = (ComponentTreeNode) child;
                ThreeStateCheckBox.State state = getNodeStatus(childNode);
                if (state == ThreeStateCheckBox.State.DONT_CARE) {
                    node.setState(ThreeStateCheckBox.State.DONT_CARE);
                    return ThreeStateCheckBox.State.DONT_CARE;
                } else {
                    if (result == null) {
                        result = state;
                    } else {
                        if (result != state) {
                            node.setState(ThreeStateCheckBox.State.DONT_CARE);
                            return ThreeStateCheckBox.State.DONT_CARE;
                        }
                    }
                }
            }
        }
        result = result == null ? ThreeStateCheckBox.State.NOT_SELECTED : result;
        node.setState(result);
        return result;
    }

    @Override
    public AccessibleContext getAccessibleContext() {
        // Built once and reused. The delegate reports the real parent and joins the row text with
        // the checkbox result.
        if (accessibleContext == null) {
            accessibleContext = new AccessibleContextDelegate(super.getAccessibleContext()) {
                @Override
                protected Container getDelegateParent() {
                    return getParent();
                }

                @Override
                public String getAccessibleName() {
                    return AccessibleContextUtil.combineAccessibleStrings(
                            textRenderer.getAccessibleContext().getAccessibleName(),
                            checkbox.isSelected() ? "Checked" : "Not checked");
                }
            };
        }
        return accessibleContext;
    }

    /**
     * Customize the checkbox with the specified tree, value and their flags.
     *
     * @param tree     the tree to get painted.
     * @param value    the value that needs to be customized.
     * @param selected true if the node is selected.
     * @param expanded true if the node is expanded.
     * @param leaf     true if the node is a leaf node.
     * @param row      an integer specifying the row for the node being drawn, where 0 is the first row in the tree.
     * @param focused  true if node has the focus.
     */
    public abstract void customizeRenderer(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf,
                                           int row, boolean focused);

    /**
     * Get the inner text renderer inside this component.
     *
     * @return returns the inner text renderer.
     */
    protected ColoredTreeCellRenderer getTextRenderer() {
        return textRenderer;
    }
}
