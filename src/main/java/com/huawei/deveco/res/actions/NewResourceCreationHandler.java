/*
 * Factory for the dialogs that create new resource files and folders. getInstance returns the same
 * shared instance for any project, and isApplicable returns true for every project. The two create
 * methods construct the concrete file and folder dialogs and pass the arguments through unchanged,
 * except that the folder dialog receives the module's project instead of the module.
 */
package com.huawei.deveco.res.actions;

import com.huawei.deveco.res.actions.file.CreateHosResourceFileDialog;
import com.huawei.deveco.res.actions.file.CreateHosResourceFileDialogBase;
import com.huawei.deveco.res.actions.file.CreateTypedHosResourceFileAction;
import com.huawei.deveco.res.actions.folder.CreateHosResourceFolderDialog;
import com.huawei.deveco.res.actions.folder.CreateHosResourceFolderDialogBase;
import com.huawei.deveco.res.actions.folder.FolderValidatorFactory;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDirectory;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 该类为了处理新建资源文件的操作<br>
 *
 */
public class NewResourceCreationHandler {
    /**
     * Created once when the class loads and shared by all callers through getInstance.
     */
    static final NewResourceCreationHandler SINGLETON = new NewResourceCreationHandler();

    @NotNull
    public static NewResourceCreationHandler getInstance(@NotNull Project project) {
        return SINGLETON;
    }

    public boolean isApplicable(@NotNull Project project) {
        return true;
    }

    @NotNull
    public CreateHosResourceFileDialogBase createNewResourceFileDialog(
        @NotNull Module module, @NotNull Collection<CreateTypedHosResourceFileAction> actions,
        @Nullable PsiDirectory resDirectory, @NotNull ResourceDirectoryBean directoryAttribute,
        @NotNull FileValidatorFactory fileValidatorFactory) {
        // A null resDirectory is passed through unchanged, together with the directory settings
        // and the file validator factory.
        return new CreateHosResourceFileDialog(module, actions, resDirectory, directoryAttribute, fileValidatorFactory);
    }

    @NotNull
    public CreateHosResourceFolderDialogBase createNewResourceFolderDialog(@NotNull Module module,
        @Nullable PsiDirectory resDirectory, @Nullable DataContext dataContext,
        @NotNull FolderValidatorFactory folderValidatorFactory) {
        // The module is reduced to its project here, and a null dataContext is allowed through.
        return new CreateHosResourceFolderDialog(module.getProject(), resDirectory, dataContext,
            folderValidatorFactory);
    }
}
