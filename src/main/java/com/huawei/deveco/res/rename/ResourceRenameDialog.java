/*
 * Rename dialog for resources that blocks the rename while the entered name fails
 * ValueResourceNameValidator.
 */
package com.huawei.deveco.res.rename;

import com.huawei.deveco.res.common.ValueResourceNameValidator;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.refactoring.rename.RenameDialog;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * This is a {@link RenameDialog} that checks for valid resource name before running resource rename
 */
class ResourceRenameDialog extends RenameDialog {
    public ResourceRenameDialog(@NotNull Project project, @NotNull PsiElement psiElement,
                                @Nullable PsiElement nameSuggestionContext, Editor editor) {
        super(project, psiElement, nameSuggestionContext, editor);
    }

    @Override
    protected void canRun() throws ConfigurationException {
        String name = this.getNewName();
        String errorText = ValueResourceNameValidator.getErrorText(name);

        // A non-empty error text means the name is invalid, and throwing ConfigurationException
        // stops the dialog from running the rename and reports that text. An empty or null text
        // lets the rename proceed without calling the base check.
        if (StringUtil.isNotEmpty(errorText)) {
            throw new ConfigurationException(errorText);
        }
    }
}
