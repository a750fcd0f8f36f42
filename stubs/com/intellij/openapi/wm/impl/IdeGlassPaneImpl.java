// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.wm.impl;

import javax.swing.JPanel;
import javax.swing.JRootPane;

/**
 * The see-through pane over a frame's content.
 */
public class IdeGlassPaneImpl extends JPanel {
    public IdeGlassPaneImpl(JRootPane rootPane) {
        setOpaque(false);
    }
}
