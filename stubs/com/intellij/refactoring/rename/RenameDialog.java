// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.refactoring.rename;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;

import javax.swing.JComponent;
import javax.swing.JTextField;

/** Asks for the new name of an element; it starts with the element's name. */
public class RenameDialog extends DialogWrapper {
    private final PsiElement psiElement;
    private final JTextField nameField = new JTextField();

    public RenameDialog(Project project, PsiElement psiElement, PsiElement nameSuggestionContext, Editor editor) {
        super(project, true);
        this.psiElement = psiElement;
        if (psiElement instanceof PsiNamedElement) {
            nameField.setText(((PsiNamedElement) psiElement).getName());
        }
    }

    public PsiElement getPsiElement() {
        return psiElement;
    }

    public String getNewName() {
        return nameField.getText().trim();
    }

    /** Checks the new name before the rename runs. */
    protected void canRun() throws ConfigurationException {
    }

    @Override
    protected JComponent createCenterPanel() {
        return nameField;
    }
}
