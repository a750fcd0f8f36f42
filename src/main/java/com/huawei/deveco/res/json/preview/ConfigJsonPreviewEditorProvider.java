/*
 * Offers the preview editor as an extra tab after the default editor, only for a JSON file whose
 * path ends with its module's config JSON path. Files that resolve to no module are rejected.
 */
package com.huawei.deveco.res.json.preview;

import com.huawei.deveco.res.utils.ModulePathUtil;
import com.intellij.ide.actions.SplitAction;
import com.intellij.json.JsonFileType;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorPolicy;
import com.intellij.openapi.fileEditor.WeighedFileEditorProvider;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

import org.jetbrains.annotations.NotNull;

public class ConfigJsonPreviewEditorProvider extends WeighedFileEditorProvider {
    @Override
    public boolean accept(@NotNull Project project, @NotNull VirtualFile file) {
        FileType fileType = file.getFileType();
        PsiFile psiFile = PsiManager.getInstance(project).findFile(file);
        Module module = ModuleUtil.findModuleForFile(psiFile);
        if (module == null) {
            return false;
        }
        String configJsonPath = ModulePathUtil.getConfigJsonPath(module);
        // Both conditions must hold: the file must be of JSON type, and its path must end with the
        // module's config path.
        if (fileType == JsonFileType.INSTANCE && file.getPath().endsWith(configJsonPath)) {
            // Stores FALSE under the tab-split-forbidding key for accepted files, so splitting
            // their tab is not blocked.
            file.putUserData(SplitAction.FORBID_TAB_SPLIT, Boolean.FALSE);
            return true;
        }

        return false;
    }

    @NotNull
    @Override
    public FileEditor createEditor(@NotNull Project project, @NotNull VirtualFile file) {
        return new ConfigJsonPreviewEditor(project, file);
    }

    @NotNull
    @Override
    public String getEditorTypeId() {
        return "config-json-preview-editor";
    }

    @NotNull
    @Override
    public FileEditorPolicy getPolicy() {
        return FileEditorPolicy.PLACE_AFTER_DEFAULT_EDITOR;
    }
}
