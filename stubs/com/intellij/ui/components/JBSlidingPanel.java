// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.ui.components;

import java.awt.CardLayout;
import java.awt.Component;

import javax.swing.JPanel;

/**
 * Panels on top of one another; the last added shows.
 */
public class JBSlidingPanel extends JPanel {
    public JBSlidingPanel() {
        super(new CardLayout());
    }

    @Override
    public Component add(String name, Component component) {
        super.add(component, name);
        ((CardLayout) getLayout()).show(this, name);
        return component;
    }
}
