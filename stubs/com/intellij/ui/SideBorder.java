// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.ui;

/** The sides of a component a border is drawn on. */
public class SideBorder {
    public static final int NONE = 0;
    public static final int LEFT = 1;
    public static final int TOP = 2;
    public static final int RIGHT = 4;
    public static final int BOTTOM = 8;
    public static final int ALL = LEFT | TOP | RIGHT | BOTTOM;
}
