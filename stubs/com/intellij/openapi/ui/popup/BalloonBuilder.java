// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.ui.popup;

import java.awt.Color;

import javax.swing.JComponent;

/** Builds a balloon around a component. */
public class BalloonBuilder {
    private final JComponent content;

    BalloonBuilder(JComponent content) {
        this.content = content;
    }

    public BalloonBuilder setFadeoutTime(long fadeoutTime) {
        return this;
    }

    public BalloonBuilder setFillColor(Color color) {
        content.setBackground(color);
        return this;
    }

    public Balloon createBalloon() {
        return new Balloon(content);
    }
}
