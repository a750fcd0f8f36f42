/*
 * Abstract base for the folder-creation dialogs: subclasses report what they created, and the
 * button bar puts Help and Cancel on the left with OK alone on the right.
 */
package com.huawei.deveco.res.actions.folder;

import com.huawei.deveco.res.actions.CreateHosResourceDialogBase;
import com.huawei.deveco.res.actions.HelpAction;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

import javax.swing.Action;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class CreateHosResourceFolderDialogBase extends CreateHosResourceDialogBase {
    protected CreateHosResourceFolderDialogBase(@Nullable Project project) {
        super(project);
    }

    /**
     * Must not return null, since the action's showDialog returns it directly as its result.
     */
    @NotNull
    public abstract PsiElement[] getCreatedElements();

    @Override
    @NotNull
    protected Action[] createLeftSideActions() {
        return new Action[]{new HelpAction(), getCancelAction()};
    }

    @Override
    @NotNull
    protected Action[] createActions() {
        return new Action[]{getOKAction()};
    }
}
