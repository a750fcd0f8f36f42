// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.ui;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

/** Borders in the IDE's style. */
public class IdeBorderFactory {
    /** A one-pixel line on the given SideBorder sides. */
    public static Border createBorder(int sides) {
        return BorderFactory.createMatteBorder((sides & SideBorder.TOP) != 0 ? 1 : 0, (sides & SideBorder.LEFT) != 0 ? 1 : 0,
                (sides & SideBorder.BOTTOM) != 0 ? 1 : 0, (sides & SideBorder.RIGHT) != 0 ? 1 : 0, Color.GRAY);
    }
}
