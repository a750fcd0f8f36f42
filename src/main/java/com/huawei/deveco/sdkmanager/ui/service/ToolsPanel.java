/*
 * Lays out the tools page: a fixed-width description label on top, a scrollable SDK tree-table in
 * the middle, and a "Looking for updates..." label with a spinner at the bottom. The table is
 * built from SdkConfigPanel.getToolsTreeNode when the panel is constructed. Callers show and hide
 * the loading row with startLoadingSdk and finishLoadingSdk. refreshPanel redraws the table,
 * expands every node and applies SdkConfigPanel's enabled status.
 */
package com.huawei.deveco.sdkmanager.ui.service;

import com.intellij.ui.components.JBLabel;
import com.intellij.ui.components.JBScrollPane;
import com.intellij.ui.dualView.TreeTableView;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.intellij.util.ui.AsyncProcessIcon;
import com.intellij.util.ui.tree.TreeUtil;

import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class ToolsPanel {
    private JPanel rootPanel;

    private JPanel toolsPanel;
    private TreeTableView toolsTable;

    private JPanel toolsLoadingPanel;
    private JBLabel toolsLoadingLabel;
    private AsyncProcessIcon toolsLoadingIcon;

    public ToolsPanel() {
        // All fields are assigned here, so every other method depends on the constructor having
        // run.
        $$$setupUI$$$();
    }

    private void createUIComponents() {
        toolsLoadingIcon = new AsyncProcessIcon("Loading...");
        toolsTable = new SdkTreeTable().initTable(SdkConfigPanel.getToolsTreeNode());
    }

    public void refreshPanel() {
        // updateUI reinstalls the table's UI delegate so changed node data is redrawn. The tree is
        // then expanded fully so every node is visible.
        toolsTable.updateUI();
        TreeUtil.expandAll(toolsTable.getTree());
        toolsTable.setEnabled(SdkConfigPanel.getEnableStatus());
    }

    public TreeTableView getTreeTable() {
        return toolsTable;
    }

    public void startLoadingSdk() {
        toolsLoadingPanel.setVisible(true);
    }

    public void finishLoadingSdk() {
        toolsLoadingPanel.setVisible(false);
    }

    private void $$$setupUI$$$() {
        // Must come first: toolsTable and toolsLoadingIcon are added to containers further down
        // and would still be null otherwise.
        createUIComponents();
        rootPanel = new JPanel();
        // Three rows in one column: row 0 is the description, row 1 the table and row 2 the
        // loading bar.
        rootPanel.setLayout(new GridLayoutManager(3, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        toolsPanel = new JPanel();
        toolsPanel.setLayout(new CardLayout(0, 0));
        // Only this row wants to grow vertically, so the table takes any extra height.
        rootPanel.add(toolsPanel, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
        final JScrollPane scrollPane1 = new JBScrollPane();
        // "summary" is the key of the only card in this CardLayout.
        toolsPanel.add(scrollPane1, "summary");
        scrollPane1.setViewportView(toolsTable);
        final JPanel panel1 = new JPanel();
        // The loading panel sits in column 0. The spacer in column 1 wants to grow, which keeps
        // the loading row at the left.
        panel1.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        rootPanel.add(panel1, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_SOUTH, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        toolsLoadingPanel = new JPanel();
        toolsLoadingPanel.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        panel1.add(toolsLoadingPanel, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        toolsLoadingLabel = new JBLabel();
        toolsLoadingLabel.setText("Looking for updates...");
        toolsLoadingPanel.add(toolsLoadingLabel, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        toolsLoadingPanel.add(toolsLoadingIcon, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        final Spacer spacer1 = new Spacer();
        panel1.add(spacer1, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));
        final JLabel label1 = new JBLabel();
        label1.setText(("<html>Below is a set of tools for HarmonyOS app development, including packaging, signing and preview tools.</html>"));
        // Minimum and preferred widths are 600 with height left free (-1), so the HTML text wraps
        // at that width.
        rootPanel.add(label1, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(600, -1), new Dimension(600, -1)));
    }

    /**
     * Callers embed this root panel rather than the ToolsPanel object.
     */
    public JComponent $$$getRootComponent$$$() {
        return rootPanel;
    }
}
