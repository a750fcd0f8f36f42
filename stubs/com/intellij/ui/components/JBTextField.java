// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.ui.components;

import com.intellij.util.ui.StatusText;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JTextField;

public class JBTextField extends JTextField {
    private final StatusText myEmptyText = new StatusText();

    public JBTextField() {
        super();
    }

    public JBTextField(String text) {
        super(text);
    }

    /** The placeholder drawn in grey while the field is empty and not focused; it is never the field's text. */
    public StatusText getEmptyText() {
        return myEmptyText;
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (getText().isEmpty() && !isFocusOwner() && !myEmptyText.getText().isEmpty()) {
            Insets insets = getInsets();
            g.setColor(Color.GRAY);
            g.drawString(myEmptyText.getText(), insets.left, insets.top + g.getFontMetrics().getAscent());
        }
    }
}
