package com.huawei.tools.idea.npw.ui;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.jetbrains.annotations.NotNull;

/**
 * A text field that follows its computed value until the user presses Edit, and is editable from then on.
 */
public class TextFieldWithEditButton extends JPanel {
    private final JTextField myTextField = new JTextField();

    private final JButton myEditButton = new JButton("Edit");

    public TextFieldWithEditButton() {
        super(new BorderLayout());
        myTextField.setEditable(false);
        add(myTextField, BorderLayout.CENTER);
        add(myEditButton, BorderLayout.EAST);
        myEditButton.addActionListener(event -> {
            myTextField.setEditable(true);
            myTextField.requestFocusInWindow();
            myEditButton.setVisible(false);
        });
    }

    @NotNull
    public JTextField getJTextField() {
        return myTextField;
    }
}
