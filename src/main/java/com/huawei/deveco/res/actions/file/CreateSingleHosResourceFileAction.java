package com.huawei.deveco.res.actions.file;

import com.huawei.deveco.res.actions.InputTextValidator;
import com.huawei.deveco.res.common.HarmonyEditorBundle;
import com.huawei.deveco.res.common.ResourceFolderType;
import com.huawei.deveco.res.dom.layout.HosLayoutUtil;
import com.intellij.ide.IdeView;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.InputValidator;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Action whose dialog lets the user pick the root tag of the new file. The dialog stores that pick
 * in myLastRootComponentName, and create reads it from there.
 */
public class CreateSingleHosResourceFileAction extends CreateTypedHosResourceFileAction {
    protected String myLastRootComponentName;

    /**
     * Constructor.
     *
     * @param resourcePresentableName A "presentable" name for the dialog
     * @param resourceFolderType    The folder type of the new resource
     */
    public CreateSingleHosResourceFileAction(@NotNull String resourcePresentableName,
                                             @NotNull ResourceFolderType resourceFolderType) {
        super(resourcePresentableName, resourceFolderType);
    }

    /**
     * Returns the list of tag names that are allowed at the top
     * level for this type of resource.
     *
     * @param module The currently targeted module
     * @return the list of roots, never null
     */
    @Override
    @NotNull public List<String> getAllowedTagNames(@NotNull Module module) {
        return getPossibleRoots(module);
    }

    /**
     * Returns the list of available roots that are used for building the resource XML. This method
     * defaults to using {@link HosLayoutUtil#getPossibleRoots}. Subclasses can override this as necessary.
     *
     * @param module The currently targeted module
     * @return the list of available roots
     */
    public List<String> getPossibleRoots(@NotNull Module module) {
        return HosLayoutUtil.getPossibleRoots(module);
    }

    @Override
    @NotNull
    protected PsiElement[] showDialog(@NotNull Project project, @NotNull DataContext dataContext) {
        IdeView view = LangDataKeys.IDE_VIEW.getData(dataContext);
        if (view != null) {

            PsiDirectory directory = view.getOrChooseDirectory();
            if (directory != null) {
                InputValidator validator = createValidator(project, directory);
                Module module = LangDataKeys.MODULE.getData(dataContext);

                if (module != null) {
                    CreateSingleHosResourceFileDialog dialog =
                            new CreateSingleHosResourceFileDialog(this, module, directory, validator);
                    dialog.setTitle(HarmonyEditorBundle.message("harmony.editor.resource.new.typed.resource.dialog.title",
                            myResourcePresentableName));

                    dialog.show();
                    // Showing the dialog gives no elements back to the caller. An empty array is
                    // also returned when no view, directory or module is available.
                    return PsiElement.EMPTY_ARRAY;
                }
            }
        }

        return PsiElement.EMPTY_ARRAY;
    }

    /**
     * Override point, so subclasses can supply their own name validator.
     */
    protected InputValidator createValidator(Project project, PsiDirectory directory) {
        return new InputTextValidator(this, project, directory);
    }

    @NotNull
    @Override
    protected PsiElement[] create(String newName, PsiDirectory directory) throws Exception {
        Module module = ModuleUtilCore.findModuleForPsiElement(directory);
        // A directory outside any module creates nothing.
        if (module == null) {
            return PsiElement.EMPTY_ARRAY;
        }

        // With no tag recorded by the dialog, the module's default root tag is used. Nothing here
        // clears the field after use, so a later create reuses the last tag picked.
        String rootTag = myLastRootComponentName != null ? myLastRootComponentName : getDefaultRootTag(module);
        return doCreateAndNavigate(newName, directory, rootTag);
    }
}
