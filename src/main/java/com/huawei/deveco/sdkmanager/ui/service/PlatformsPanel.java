/*
 * Builds the platforms tab in three stacked rows. On top is a fixed-width description label, in
 * the middle is the SDK tree table inside a scroll pane, and at the bottom is a loading row with a
 * label and a spinner. The table wraps the platforms tree node returned by SdkConfigPanel.
 * refreshPanel redraws the table, expands every node and applies SdkConfigPanel's enable status.
 * The layout is built once, in the constructor. startLoadingSdk and finishLoadingSdk only toggle
 * the loading row's visibility.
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
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class PlatformsPanel {
    private JPanel rootPanel;
    private JPanel platformsPanel;
    private TreeTableView platformsTable;
    private JPanel platformsLoadingPanel;
    private JBLabel platformsLoadingLabel;
    private AsyncProcessIcon platformsLoadingIcon;

    public PlatformsPanel() {
        // Must run before any other method, since it creates every field the other methods read.
        $$$setupUI$$$();
    }

    /**
     * Creates the two components the layout code adds but does not build itself; setupUI calls
     * this first so they exist before being added.
     */
    private void createUIComponents() {
        platformsLoadingIcon = new AsyncProcessIcon("Loading...");
        // The table wraps the node returned by SdkConfigPanel, so changes to that tree appear here
        // after refreshPanel.
        platformsTable = new SdkTreeTable().initTable(SdkConfigPanel.getPlatformsTreeNode());
    }

    /**
     * Re-renders the table, expands all nodes and updates its enabled state.
     */
    public void refreshPanel() {
        // Re-installs the table's look-and-feel delegate, so rows are drawn again from the current
        // node data.
        platformsTable.updateUI();
        // Expansion is repeated on every refresh so all component rows stay visible.
        TreeUtil.expandAll(platformsTable.getTree());
        platformsTable.setEnabled(SdkConfigPanel.getEnableStatus());
    }

    public TreeTableView getTreeTable() {
        return platformsTable;
    }

    /**
     * Shows the loading indicator on this panel.
     */
    public void startLoadingSdk() {
        platformsLoadingPanel.setVisible(true);
    }

    /**
     * Hides the loading indicator on this panel.
     */
    public void finishLoadingSdk() {
        platformsLoadingPanel.setVisible(false);
    }

    private void $$$setupUI$$$() {
        createUIComponents();
        rootPanel = new JPanel();
        // Three rows in one column: the description label in row 0, the table card in row 1 and
        // the loading row in row 2.
        rootPanel.setLayout(new GridLayoutManager(3, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        JPanel panel1 = new JPanel();
        // Loading panel in column 0, with a spacer in column 1 that wants to grow horizontally and
        // so pushes it to the left.
        panel1.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        rootPanel.add(panel1, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_CENTER,
                GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        platformsLoadingPanel = new JPanel();
        platformsLoadingPanel.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        panel1.add(platformsLoadingPanel, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER,
                GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        platformsLoadingLabel = new JBLabel();
        platformsLoadingLabel.setText("Looking for updates...");
        platformsLoadingPanel.add(platformsLoadingLabel, new GridConstraints(0, 0, 1, 1,
                GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED,
                GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        platformsLoadingPanel.add(platformsLoadingIcon, new GridConstraints(0, 1, 1, 1,
                GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK
                | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK
                | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        panel1.add(new Spacer(), new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_CENTER,
                GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_WANT_GROW
                | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK,
                null, null, null));
        final JLabel label1 = new JBLabel();
        label1.setText("<html>The HarmonyOS SDKs are classified by language, including Java, JavaScript and Native. They allow you to develop apps in Java, JavaScript and C/C++. SDKs of the same API version are compatible with each other.</html>");
        // Preferred and maximum widths of 600 pixels, with height left at -1, make the HTML text
        // wrap within that width.
        rootPanel.add(label1, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST,
                GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED,
                GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(600, -1), new Dimension(600, -1)));
        platformsPanel = new JPanel();
        // Card layout holding a single "details" card, the scroll pane.
        platformsPanel.setLayout(new CardLayout(0, 0));
        // Only this row wants vertical growth, so extra height goes to the table.
        rootPanel.add(platformsPanel, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER,
                GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_WANT_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK
                | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        final JScrollPane scrollPane1 = new JBScrollPane();
        platformsPanel.add(scrollPane1, "details");
        // The table sits in the scroll pane, so long component lists scroll inside the card.
        scrollPane1.setViewportView(platformsTable);
    }

    /**
     * @noinspection ALL
     */
    public JComponent $$$getRootComponent$$$() {
        // Root of the layout built in setupUI, the component to embed.
        return rootPanel;
    }
}
