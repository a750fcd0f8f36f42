// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.updateSettings.impl;

import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.util.ui.UIUtil;
import java.awt.FlowLayout;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JPanel;

public abstract class AbstractUpdateDialog extends DialogWrapper {
    protected final boolean myEnableLink;

    protected AbstractUpdateDialog(boolean enableLink) {
        super(true);
        myEnableLink = enableLink;
    }

    protected void configureMessageArea(JEditorPane area) {
        area.setEditable(false);
        area.setBackground(UIUtil.getPanelBackground());
        area.setBorder(null);
    }

    // The left-side actions come first in the button row.
    @Override
    protected JComponent createSouthPanel() {
        // Every button goes into one right-aligned row, unlike the IDE's DialogWrapper, which puts
        // the left-side actions at the dialog's left edge.
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        for (Action action : createLeftSideActions()) {
            buttons.add(new JButton(action));
        }
        for (Action action : createActions()) {
            buttons.add(new JButton(action));
        }
        return buttons;
    }
}
