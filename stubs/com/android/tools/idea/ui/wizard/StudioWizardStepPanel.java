// Stand-in for the host IDE's API: only what this plug-in calls.
package com.android.tools.idea.ui.wizard;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * The frame of a wizard page around the step's panel.
 */
public class StudioWizardStepPanel extends JPanel {
    public StudioWizardStepPanel(JComponent innerPanel) {
        super(new BorderLayout());
        add(innerPanel, BorderLayout.CENTER);
    }
}
