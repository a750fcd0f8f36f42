package com.huawei.deveco.res.actions.folder;

import com.huawei.deveco.res.actions.ElementCreatingValidator;
import com.intellij.psi.PsiDirectory;

import org.jetbrains.annotations.NotNull;

/**
 * Makes the validator that creates resource folders in a resource directory.
 */
@FunctionalInterface
public interface FolderValidatorFactory {
    @NotNull
    ElementCreatingValidator create(@NotNull PsiDirectory resourceDirectory);
}
