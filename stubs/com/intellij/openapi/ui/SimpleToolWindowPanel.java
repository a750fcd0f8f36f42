// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.ui;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * A tool window's panel: a toolbar beside (or over) the content.
 */
public class SimpleToolWindowPanel extends JPanel {
    private final boolean myVertical;

    private JComponent myContent;

    private JComponent myToolbar;

    public SimpleToolWindowPanel(boolean vertical, boolean borderless) {
        super(new BorderLayout());
        myVertical = vertical;
    }

    public void setContent(JComponent content) {
        if (myContent != null) {
            remove(myContent);
        }
        myContent = content;
        add(content, BorderLayout.CENTER);
    }

    public JComponent getContent() {
        return myContent;
    }

    public JComponent getComponent() {
        return this;
    }

    public void setToolbar(JComponent toolbar) {
        if (myToolbar != null) {
            remove(myToolbar);
        }
        myToolbar = toolbar;
        add(toolbar, myVertical ? BorderLayout.NORTH : BorderLayout.WEST);
    }
}
