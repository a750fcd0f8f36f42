// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.refactoring.ui;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;

/** A refactoring's dialog: its OK action runs the refactoring through doAction. */
public abstract class RefactoringDialog extends DialogWrapper {
    protected final Project myProject;

    protected RefactoringDialog(Project project, boolean canBeParent) {
        super(project, canBeParent);
        myProject = project;
    }

    /** Runs the refactoring with the dialog's settings; closeOKAction then ends the dialog. */
    protected abstract void doAction();

    @Override
    protected void doOKAction() {
        if (getOKAction().isEnabled()) {
            doAction();
        }
    }

    protected void closeOKAction() {
        close(OK_EXIT_CODE);
    }
}
