// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.ui;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

/** Two components split by a movable divider, at a proportion the host would keep under the key. */
public class JBSplitter extends JPanel {
    private final JSplitPane splitPane;
    private final String proportionKey;
    private JComponent firstComponent;
    private JComponent secondComponent;

    public JBSplitter(boolean vertical, String proportionKey, float defaultProportion) {
        super(new BorderLayout());
        this.proportionKey = proportionKey;
        splitPane = new JSplitPane(vertical ? JSplitPane.VERTICAL_SPLIT : JSplitPane.HORIZONTAL_SPLIT);
        splitPane.setResizeWeight(defaultProportion);
        add(splitPane, BorderLayout.CENTER);
    }

    public String getProportionKey() {
        return proportionKey;
    }

    public void setFirstComponent(JComponent component) {
        firstComponent = component;
        splitPane.setTopComponent(component);
    }

    public void setSecondComponent(JComponent component) {
        secondComponent = component;
        splitPane.setBottomComponent(component);
    }

    public JComponent getFirstComponent() {
        return firstComponent;
    }

    public JComponent getSecondComponent() {
        return secondComponent;
    }
}
