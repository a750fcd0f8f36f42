// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.util.ui;

import java.awt.Image;

import javax.swing.ImageIcon;

public class JBImageIcon extends ImageIcon {
    public JBImageIcon(Image image) {
        super(image);
    }
}
