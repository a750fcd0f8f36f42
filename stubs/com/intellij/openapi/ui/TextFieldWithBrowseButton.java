// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.ui;

import com.intellij.openapi.fileChooser.FileChooserDescriptor;
import com.intellij.openapi.project.Project;
import java.awt.BorderLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;
import java.awt.event.ActionListener;

public class TextFieldWithBrowseButton extends JPanel {
    private final JTextField textField = new JTextField();

    private final JButton button = new JButton("...");

    public TextFieldWithBrowseButton() {
        super(new BorderLayout());
        add(textField, BorderLayout.CENTER);
        add(button, BorderLayout.EAST);
    }

    public JTextField getTextField() {
        return textField;
    }

    public String getText() {
        return textField.getText();
    }

    public void setText(String text) {
        textField.setText(text);
    }

    public void setEditable(boolean editable) {
        textField.setEditable(editable);
    }

    // The button opens Swing's file chooser; the chosen path becomes the text.
    public void addBrowseFolderListener(String title, String description, Project project,
        FileChooserDescriptor descriptor) {
        // The description and project are ignored here, unlike the IDE's own file chooser, which
        // shows the description in its dialog.
        button.addActionListener(event -> {
            JFileChooser chooser = new JFileChooser(getText());
            chooser.setDialogTitle(title);
            chooser.setFileSelectionMode(descriptor.isChooseFolders()
                ? (descriptor.isChooseFiles() ? JFileChooser.FILES_AND_DIRECTORIES : JFileChooser.DIRECTORIES_ONLY)
                : JFileChooser.FILES_ONLY);
            if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
                setText(chooser.getSelectedFile().getPath());
            }
        });
    }

    /** Adds a listener of the browse button. */
    public void addActionListener(ActionListener listener) {
        button.addActionListener(listener);
    }
}
