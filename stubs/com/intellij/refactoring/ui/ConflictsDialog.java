// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.refactoring.ui;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.psi.PsiElement;
import com.intellij.util.containers.MultiMap;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JScrollPane;

/** Lists a refactoring's conflicts and asks whether to go on; a headless run answers cancel. */
public class ConflictsDialog extends DialogWrapper {
    private final MultiMap<PsiElement, String> conflicts;

    private boolean showConflicts;

    public ConflictsDialog(Project project, MultiMap<PsiElement, String> conflicts) {
        super(project, true);
        this.conflicts = conflicts;
        setTitle("Problems Detected");
        init();
    }

    @Override
    protected JComponent createCenterPanel() {
        return new JScrollPane(new JList<>(conflicts.values().toArray(new Object[0])));
    }

    /** Whether the user asked to see the conflicts in the usage view. */
    public boolean isShowConflicts() {
        return showConflicts;
    }
}
