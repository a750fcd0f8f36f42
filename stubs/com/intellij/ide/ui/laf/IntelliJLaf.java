// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.ide.ui.laf;

import javax.swing.plaf.metal.MetalLookAndFeel;

public class IntelliJLaf extends MetalLookAndFeel {
}
