// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.ui;

/**
 * Where balloons (notifications) show in a frame.
 */
public interface BalloonLayout {
}
