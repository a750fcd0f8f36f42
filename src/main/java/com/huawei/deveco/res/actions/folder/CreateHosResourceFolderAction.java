/*
 * Opens a dialog for choosing a qualifier and a resource type, then creates the matching pair of
 * folders on disk. showDialog hands the dialog a factory that builds an InputTextValidator around
 * this action. The dialog's OK step serializes the choice to JSON, and create parses that JSON
 * into a qualifier directory that holds a type directory.
 */
package com.huawei.deveco.res.actions.folder;

import com.google.gson.Gson;
import com.huawei.deveco.res.actions.CreateHosResourceActionBase;
import com.huawei.deveco.res.actions.CreateResourceDialogUtils;
import com.huawei.deveco.res.actions.CreatedResourceBean;
import com.huawei.deveco.res.actions.InputTextValidator;
import com.huawei.deveco.res.actions.NewResourceCreationHandler;
import com.huawei.deveco.res.actions.file.CreateHosResourceFileAction;
import com.huawei.deveco.res.common.HarmonyEditorBundle;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.util.PlatformIcons;

import org.jetbrains.annotations.NotNull;

public class CreateHosResourceFolderAction extends CreateHosResourceActionBase {
    protected CreateHosResourceFolderAction() {
        super(HarmonyEditorBundle.message("new.resource.folder.action.title"), HarmonyEditorBundle.message("new.resource.folder.action.description"), PlatformIcons.FOLDER_ICON);
    }

    @Override
    @NotNull
    protected PsiElement[] showDialog(@NotNull Project project, @NotNull DataContext dataContext) {
        NewResourceCreationHandler newResourceCreationHandler = NewResourceCreationHandler.getInstance(project);

        Module module = LangDataKeys.MODULE.getData(dataContext);
        // Without a module there is no resource context for the dialog, so nothing is created and
        // an empty array is returned.
        if (module == null) {
            return PsiElement.EMPTY_ARRAY;
        }
        CreateHosResourceFolderDialogBase dialog = newResourceCreationHandler.createNewResourceFolderDialog(module, CreateResourceDialogUtils.findResourceDirectory(dataContext), dataContext, resourceDirectory -> new InputTextValidator(this, project, resourceDirectory));
        dialog.setTitle(HarmonyEditorBundle.message("new.resource.folder.dialog.title"));
        // Cancelling the dialog yields no elements; on OK the dialog reports what its validator
        // created.
        if (!dialog.showAndGet()) {
            return PsiElement.EMPTY_ARRAY;
        }
        return dialog.getCreatedElements();
    }

    @Override
    @NotNull
    protected PsiElement[] create(String newName, PsiDirectory directory) throws Exception {
        if (directory == null) {
            return PsiElement.EMPTY_ARRAY;
        }
        // newName is JSON, not a plain name: for qualifier base and a type named T under
        // resources, the result is resources/base/T.
        CreatedResourceBean createdResourceBean = new Gson().fromJson(newName, CreatedResourceBean.class);
        String qualifierName = "";
        if (createdResourceBean != null) {
            qualifierName = createdResourceBean.getQualifierName();
        }
        // An existing qualifier directory is reused, so only the type directory is new; the
        // dialog's doValidate reports an existing type directory beforehand.
        PsiDirectory qualifierPsi = directory.findSubdirectory(qualifierName);
        if (qualifierPsi == null) {
            qualifierPsi = directory.createSubdirectory(qualifierName);
        }
        PsiDirectory createdDirectory = null;
        if (createdResourceBean != null) {
            createdDirectory = qualifierPsi.createSubdirectory(createdResourceBean.getTypeName());
        }
        return new PsiElement[]{createdDirectory};
    }

    @Override
    protected boolean isEnabled(DataContext dataContext) {
        if (!super.isEnabled(dataContext)) {
            return false;
        }
        // Also requires the context to be outside a resource type folder, as judged by the file
        // action's helper.
        return CreateHosResourceFileAction.isOutsideResourceTypeFolder(dataContext);
    }
}
