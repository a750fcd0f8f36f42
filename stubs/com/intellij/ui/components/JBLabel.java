// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.ui.components;

import javax.swing.Icon;
import javax.swing.JLabel;

public class JBLabel extends JLabel {
    public JBLabel() {
        super();
    }

    public JBLabel(String text) {
        super(text);
    }

    public JBLabel(String text, int horizontalAlignment) {
        super(text, horizontalAlignment);
    }

    public JBLabel(Icon icon) {
        super(icon);
    }

    public void setFontColor(com.intellij.util.ui.UIUtil.FontColor fontColor) {
        setForeground(fontColor == com.intellij.util.ui.UIUtil.FontColor.BRIGHTER
            ? java.awt.Color.GRAY : javax.swing.UIManager.getColor("Label.foreground"));
    }
}
