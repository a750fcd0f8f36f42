// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.util.ui;

import java.awt.Dimension;

/**
 * A size at the UI's scale; the stand-in draws at scale 1.
 */
public class JBDimension extends Dimension {
    public JBDimension(int width, int height) {
        super(width, height);
    }
}
