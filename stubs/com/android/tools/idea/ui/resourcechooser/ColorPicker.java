// Stand-in for the host IDE's API: only what this plug-in calls.
package com.android.tools.idea.ui.resourcechooser;

import java.awt.Color;
import java.awt.GraphicsEnvironment;

import javax.swing.JColorChooser;
import javax.swing.JComponent;

/** The colour picker dialog: Swing's colour chooser; headless, it is cancelled. */
public final class ColorPicker {
    private ColorPicker() {
    }

    /** The chosen colour, or null when the dialog is cancelled, as it is under a headless run. */
    public static Color showDialog(JComponent parent, String caption, Color preselectedColor, boolean enableOpacity,
                                   Object listeners, boolean opacityInPercent) {
        if (GraphicsEnvironment.isHeadless()) {
            return null;
        }
        return JColorChooser.showDialog(parent, caption, preselectedColor, enableOpacity);
    }
}
