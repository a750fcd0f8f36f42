/*
 * Swing panel for choosing a C++ watchpoint's access type in the breakpoint properties dialog.
 * setupUi builds a two-row grid: the first row holds the label and combo, and the second is kept
 * free for an error label. The constructor then fills the combo from the shared Read, Write, Any
 * list. loadFrom selects the stored type, waits on the properties' response object and, if error
 * text is set, shows it in red. saveTo pushes a changed selection back by taking the watchpoint
 * out of the debug context, updating its type and adding it again.
 */
package com.huawei.histudio.cpp.debugger.breakpoint;

import com.huawei.histudio.cpp.debugger.constant.MiscConstants;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.ui.CollectionComboBoxModel;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.intellij.xdebugger.breakpoints.XBreakpoint;
import com.intellij.xdebugger.breakpoints.ui.XBreakpointCustomPropertiesPanel;

import java.awt.Color;
import java.awt.Insets;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;

class CppWatchpointPropertiesPanel extends XBreakpointCustomPropertiesPanel<XBreakpoint<CppWatchpointProperties>> {

    private static final Logger logger = Logger.getInstance(CppWatchpointPropertiesPanel.class);
    private JPanel panel;
    private JComboBox<String> accessTypeCombo;
    private JLabel accessTypeLabel;
    private JPanel accessTypePanel;

    CppWatchpointPropertiesPanel()
    {
        this.setupUi();
        accessTypeCombo.setModel(new CollectionComboBoxModel<>(MiscConstants.accessTypes));
    }

    @NotNull
    public JComponent getComponent() {
        return this.panel;
    }

    public void saveTo(@NotNull XBreakpoint<CppWatchpointProperties> breakpoint) {
        if (breakpoint == null) {
            return;
        }
        CppWatchpointProperties properties = breakpoint.getProperties();

        if (properties == null) {
            return;
        }
        String previousAccessType = properties.getAccessType();
        String selectedAccessType = (String) accessTypeCombo.getSelectedItem();
        // An unchanged selection returns here, so saving the dialog without edits sends nothing to
        // the debugger.
        if (previousAccessType.equals(selectedAccessType)) {
            return;
        }
        // Remove runs before setAccessType and add runs after it, so the debug context drops the
        // watchpoint while it still has the old type and registers it again with the new one.
        properties.getDebugProcess().getDebugContext().removeWatchpoint(breakpoint);
        properties.setAccessType(selectedAccessType);
        properties.getDebugProcess().getDebugContext().addWatchpoint(breakpoint);
    }

    public void loadFrom(@NotNull XBreakpoint<CppWatchpointProperties> breakpoint) {
        if (breakpoint == null || breakpoint.getProperties() == null)
        {
            // Without properties there is nothing to show or save, so the combo is disabled to
            // block edits.
            accessTypeCombo.setEnabled(false);
            return;
        }

        CppWatchpointProperties properties = breakpoint.getProperties();
        this.accessTypeCombo.setSelectedItem(properties.getAccessType());
        try {
            // Blocks the calling thread until the watchpoint's response object releases it; an
            // interrupt is only logged, and the panel goes on with whatever exception text is set.
            properties.getWaitForResponse().await();
        } catch (InterruptedException e) {
            logger.info(e.toString());
        }
        // Any exception text other than the "wait tips" marker is treated as an error message and
        // placed in the row below the access type row.
        if (breakpoint.getProperties().getException() != null && !"wait tips".equals(breakpoint.getProperties().getException()))
        {
            JLabel tipsLable = new JLabel();
            tipsLable.setForeground(new Color(0xD41B2E));  // red tip text
            tipsLable.setText(breakpoint.getProperties().getException());
            panel.add(tipsLable, new GridConstraints(1, 0, 1, 1,
                    GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        }
    }

    private void setupUi() {
        this.panel = new JPanel();
        this.panel.setLayout(new GridLayoutManager(2, 1, new Insets(0, 0, 0, 0), -1, -1));
        this.accessTypePanel = new JPanel();
        this.accessTypePanel.setLayout(new GridLayoutManager(1, 3, new Insets(0, 0, 0, 0), -1, -1));
        this.panel.add(this.accessTypePanel, new GridConstraints(0, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
        this.accessTypeLabel = new JLabel();
        this.accessTypeLabel.setText("Access Type: ");
        this.accessTypePanel.add(this.accessTypeLabel, new GridConstraints(0, 0, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
        this.accessTypeCombo = new JComboBox<>();
        this.accessTypePanel.add(this.accessTypeCombo, new GridConstraints(0, 1, 1, 1, 8, 1, 2, 0, null, null, null, 0, false));
        Spacer spacer = new Spacer();
        // The spacer in the third column takes the leftover width, which keeps the label and combo
        // at the left.
        this.accessTypePanel.add(spacer, new GridConstraints(0, 2, 1, 1, 0, 1, 4, 1, null, null, null, 0, false));
    }
}
