// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.ui;

import com.intellij.openapi.fileChooser.FileChooser;
import com.intellij.openapi.fileChooser.FileChooserDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

/** A component with a "..." button beside it. */
public class ComponentWithBrowseButton<T extends JComponent> extends JPanel {
    private final T myComponent;

    private final JButton myBrowseButton = new JButton("...");

    public ComponentWithBrowseButton(T component, ActionListener browseActionListener) {
        super(new BorderLayout());
        myComponent = component;
        add(component, BorderLayout.CENTER);
        add(myBrowseButton, BorderLayout.EAST);
        if (browseActionListener != null) {
            myBrowseButton.addActionListener(browseActionListener);
        }
    }

    public T getChildComponent() {
        return myComponent;
    }

    public JButton getButton() {
        return myBrowseButton;
    }

    public void addActionListener(ActionListener listener) {
        myBrowseButton.addActionListener(listener);
    }

    /** Lets the user choose a file for the component's text; a headless run chooses none. */
    public static class BrowseFolderActionListener<T extends JComponent> implements ActionListener {
        private final ComponentWithBrowseButton<T> myTextComponent;
        private final Project myProject;
        private final FileChooserDescriptor myFileChooserDescriptor;
        private final TextComponentAccessor<? super T> myAccessor;
    
        /**
         * The title and description are ignored here; the IDE shows them in its file chooser.
         */
        public BrowseFolderActionListener(String title, String description, ComponentWithBrowseButton<T> textField, Project project,
            FileChooserDescriptor fileChooserDescriptor, TextComponentAccessor<? super T> accessor) {
            myTextComponent = textField;
            myProject = project;
            myFileChooserDescriptor = fileChooserDescriptor;
            myAccessor = accessor;
        }
    
        @Override
        public void actionPerformed(ActionEvent e) {
            // The chooser opens with no file preselected, unlike the IDE's listener, which starts
            // from the path already in the field.
            VirtualFile chosen = FileChooser.chooseFile(myFileChooserDescriptor, myProject, null);
            if (chosen != null) {
                onFileChosen(chosen);
            }
        }
    
        protected void onFileChosen(VirtualFile chosenFile) {
            myAccessor.setText(myTextComponent.getChildComponent(), chosenFile.getPath());
        }
    }
}
