// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.ui.popup;

import com.intellij.ui.awt.RelativePoint;

import javax.swing.JComponent;

/** A balloon showing a component; under a headless run nothing can show, so it prints its text. */
public class Balloon {
    /** Where the balloon is put relative to its point. */
    public enum Position {
        below,
        above,
        atLeft,
        atRight
    }

    private final JComponent content;

    Balloon(JComponent content) {
        this.content = content;
    }

    public void show(RelativePoint target, Position position) {
        String text = content instanceof javax.swing.JLabel ? ((javax.swing.JLabel) content).getText() : "";
        System.out.println("[host] balloon " + position + ": " + text);
    }
}
