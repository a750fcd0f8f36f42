// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.util.ui.components;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

/** A panel with a border layout and adders for its places. */
public class BorderLayoutPanel extends JPanel {
    public BorderLayoutPanel() {
        super(new BorderLayout());
    }

    public BorderLayoutPanel addToCenter(JComponent component) {
        add(component, BorderLayout.CENTER);
        return this;
    }

    public BorderLayoutPanel addToTop(JComponent component) {
        add(component, BorderLayout.NORTH);
        return this;
    }

    public BorderLayoutPanel addToRight(JComponent component) {
        add(component, BorderLayout.EAST);
        return this;
    }
}
