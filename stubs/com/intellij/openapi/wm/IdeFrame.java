// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.wm;

import com.intellij.openapi.project.Project;
import com.intellij.ui.BalloonLayout;

import java.awt.Rectangle;

import javax.swing.JComponent;

public interface IdeFrame {
    StatusBar getStatusBar();

    Rectangle suggestChildFrameBounds();

    Project getProject();

    void setFrameTitle(String title);

    JComponent getComponent();

    BalloonLayout getBalloonLayout();
}
