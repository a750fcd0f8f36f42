// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.ui;

import java.awt.BorderLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

/**
 * Two components side by side (or one over the other), split at a proportion.
 */
public class Splitter extends JPanel {
    private final JSplitPane mySplitPane;

    public Splitter(boolean vertical, float proportion) {
        super(new java.awt.BorderLayout());
        mySplitPane = new JSplitPane(vertical ? JSplitPane.VERTICAL_SPLIT : JSplitPane.HORIZONTAL_SPLIT);
        mySplitPane.setResizeWeight(proportion);
        add(mySplitPane);
    }

    public Splitter(boolean vertical, float proportion, float minProp, float maxProp) {
        this(vertical, proportion);
    }

    public JComponent getFirstComponent() {
        return (JComponent) mySplitPane.getLeftComponent();
    }

    public void setFirstComponent(JComponent component) {
        mySplitPane.setLeftComponent(component);
    }

    public JComponent getSecondComponent() {
        return (JComponent) mySplitPane.getRightComponent();
    }

    public void setSecondComponent(JComponent component) {
        mySplitPane.setRightComponent(component);
    }
}
