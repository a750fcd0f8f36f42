// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.wm.impl.customFrameDecorations.header;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Window;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class CustomFrameDialogContent {
    /**
     * The content in a holder of the background colour.
     */
    public static JComponent getCustomContentHolder(Window window, JComponent content, Color background) {
        JPanel holder = new JPanel(new BorderLayout());
        holder.setBackground(background);
        holder.add(content, BorderLayout.CENTER);
        return holder;
    }
}
