// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.ui;
import javax.swing.JButton;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class EditorNotificationPanel extends JPanel {
    private final JLabel label = new JLabel();

    public EditorNotificationPanel() {
        super(new BorderLayout());
        add(label, BorderLayout.CENTER);
    }

    public void setText(String text) {
        label.setText(text);
    }

    public String getText() {
        return label.getText();
    }

    /** Sets the banner's text; returns the panel. */
    public EditorNotificationPanel text(String text) {
        setText(text);
        return this;
    }

    /** Adds a link that runs the action when clicked. */
    public JButton createActionLabel(String text, Runnable action) {
        JButton link = new JButton(text);
        link.addActionListener(event -> action.run());
        add(link, java.awt.BorderLayout.EAST);
        return link;
    }
}
