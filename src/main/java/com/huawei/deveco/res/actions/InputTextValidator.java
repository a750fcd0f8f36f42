/*
 * Serves as the input validator of a name dialog: checkInput only rejects null or blank text, and
 * canClose runs the action's create method inside a write action wrapped in a command, so the
 * change is one undo step. The elements create returns stay in myCreatedElements for
 * getCreatedElements once the dialog closes.
 */
package com.huawei.deveco.res.actions;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.command.CommandProcessor;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

/**
 * Creates a resource in a directory through an action's create method, as one undoable command.
 */
public class InputTextValidator implements ElementCreatingValidator {
    private static final Logger LOG = Logger.getInstance(InputTextValidator.class);

    private final CreateHosResourceActionBase myAction;

    private final Project myProject;

    private final PsiDirectory myDirectory;

    /**
     * Starts empty so the getter never returns null; a create that throws leaves the previous
     * value in place.
     */
    private PsiElement[] myCreatedElements = PsiElement.EMPTY_ARRAY;

    public InputTextValidator(@NotNull CreateHosResourceActionBase action, @NotNull Project project,
        @NotNull PsiDirectory directory) {
        myAction = action;
        myProject = project;
        myDirectory = directory;
    }

    @Override
    public boolean checkInput(String inputString) {
        return inputString != null && !inputString.trim().isEmpty();
    }

    /**
     * Creates the resource; a failure is shown to the user and keeps the dialog open.
     */
    @Override
    public boolean canClose(String inputString) {
        // A one-slot holder because the lambda can't assign a local; the failure is carried out so
        // the error dialog opens after the write action ends.
        Exception[] failure = new Exception[1];
        CommandProcessor.getInstance().executeCommand(myProject, () -> ApplicationManager.getApplication().runWriteAction(() -> {
            try {
                myCreatedElements = myAction.create(inputString, myDirectory);
            } catch (Exception e) {
                failure[0] = e;
            }
        }), myAction.getTemplatePresentation().getText(), null);
        if (failure[0] != null) {
            LOG.warn("resource creation failed: " + failure[0].getMessage());
            Messages.showErrorDialog(myProject, String.valueOf(failure[0].getMessage()), "Create Resource");
            return false;
        }
        // An empty result without an exception also keeps the dialog open.
        return myCreatedElements.length > 0;
    }

    @NotNull
    @Override
    public PsiElement[] getCreatedElements() {
        return myCreatedElements;
    }
}
