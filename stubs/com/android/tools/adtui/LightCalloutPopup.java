// Stand-in for the host IDE's API: only what this plug-in calls.
package com.android.tools.adtui;

import java.awt.Point;

import javax.swing.JComponent;
import javax.swing.JWindow;

/** A light popup showing a panel at a point of the screen. */
public class LightCalloutPopup {
    private JWindow window;

    public void show(JComponent content, JComponent parent, Point location) {
        window = new JWindow();
        window.getContentPane().add(content);
        window.pack();
        window.setLocation(location);
        window.setVisible(true);
    }

    public void close() {
        if (window != null) {
            window.dispose();
        }
    }
}
