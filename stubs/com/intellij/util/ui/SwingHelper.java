// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.util.ui;

import java.awt.Font;
import javax.swing.JEditorPane;
import java.awt.Color;

public class SwingHelper {
    /** A read-only HTML pane in the given colours (null keeps the look and feel's). */
    public static JEditorPane createHtmlViewer(boolean lineWrap, Font font, Color background, Color foreground) {
        JEditorPane viewer = new JEditorPane("text/html", "");
        viewer.setEditable(false);
        if (font != null) {
            viewer.setFont(font);
        }
        if (background != null) {
            viewer.setBackground(background);
        }
        if (foreground != null) {
            viewer.setForeground(foreground);
        }
        return viewer;
    }

    public static void scrollToReference(JEditorPane view, String reference) {
        view.scrollToReference(reference);
    }
}
