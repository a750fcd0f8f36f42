package com.huawei.tools.idea.wizard.project.mgmt.ui;

import com.intellij.ui.components.JBScrollPane;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.ScrollPaneConstants;

import org.jetbrains.annotations.NotNull;

/**
 * The frame of a wizard page around the step's own panel.
 */
public final class StudioWizardStepPanel extends JPanel {
    public StudioWizardStepPanel(@NotNull JComponent innerPanel) {
        super(new BorderLayout());
        add(innerPanel, BorderLayout.CENTER);
    }

    /**
     * The panel in a scroll pane that scrolls only up and down.
     */
    @NotNull
    public static JComponent wrappedWithVScroll(@NotNull JComponent innerPanel) {
        JBScrollPane scrollPane = new JBScrollPane(innerPanel, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
            ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        scrollPane.setBorder(null);
        return scrollPane;
    }
}
