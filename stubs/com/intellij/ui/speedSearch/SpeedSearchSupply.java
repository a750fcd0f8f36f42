// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.ui.speedSearch;

import javax.swing.JComponent;

public class SpeedSearchSupply {
    // No speed search is installed on any component here.
    public static SpeedSearchSupply getSupply(JComponent component) {
        return null;
    }
}
