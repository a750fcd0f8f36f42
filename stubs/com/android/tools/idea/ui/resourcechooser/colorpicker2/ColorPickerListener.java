// Stand-in for the host IDE's API: only what this plug-in calls.
package com.android.tools.idea.ui.resourcechooser.colorpicker2;

import java.awt.Color;

/** Told each colour the picker takes. */
@FunctionalInterface
public interface ColorPickerListener {
    void colorChanged(Color color, boolean isUserAdjusting);
}
