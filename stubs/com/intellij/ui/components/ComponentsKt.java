// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.ui.components;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JEditorPane;

public class ComponentsKt {
    /** An HTML text pane with the given text, and the font and colours where given. */
    public static JEditorPane htmlComponent(String text, Font font, Color background, Color foreground,
            boolean lineWrap) {
        JEditorPane pane = new JEditorPane("text/html", text);
        if (font != null) {
            pane.setFont(font);
        }
        if (background != null) {
            pane.setBackground(background);
        }
        if (foreground != null) {
            pane.setForeground(foreground);
        }
        return pane;
    }
}
