// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.ui;

import java.awt.BorderLayout;
import javax.swing.JPanel;
import javax.swing.JTextField;

/** A text field for search words. */
public class SearchTextField extends JPanel {
    private final JTextField textField = new JTextField();

    public SearchTextField() {
        super(new BorderLayout());
        add(textField, BorderLayout.CENTER);
    }

    public String getText() {
        return textField.getText();
    }

    public void setText(String text) {
        textField.setText(text);
    }

    public void selectText() {
        textField.selectAll();
    }
}
