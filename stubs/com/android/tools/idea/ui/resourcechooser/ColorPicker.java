// Stand-in for the host IDE's API: only what this plug-in calls.
package com.android.tools.idea.ui.resourcechooser;

import java.awt.Color;

import javax.swing.JComponent;

/** The colour picker dialog; headless, it is cancelled. */
public final class ColorPicker {
    private ColorPicker() {
    }

    /** The chosen colour, or null when the dialog is cancelled. */
    public static Color showDialog(JComponent parent, String caption, Color preselectedColor, boolean enableOpacity,
                                   Object listeners, boolean opacityInPercent) {
        return null;
    }
}
