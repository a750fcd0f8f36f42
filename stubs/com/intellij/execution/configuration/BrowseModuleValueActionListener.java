// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.execution.configuration;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.TextFieldWithBrowseButton;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The browse button of a field: asks for a value with showDialog and puts it into the field. */
public abstract class BrowseModuleValueActionListener implements ActionListener {
    private final Project project;
    private TextFieldWithBrowseButton field;

    protected BrowseModuleValueActionListener(Project project) {
        this.project = project;
    }

    public void setField(TextFieldWithBrowseButton field) {
        this.field = field;
        field.addActionListener(this);
    }

    public String getText() {
        return field == null ? "" : field.getText();
    }

    public Project getProject() {
        return project;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        String result = showDialog();
        if (result != null && field != null) {
            field.setText(result);
        }
    }

    protected abstract String showDialog();
}
