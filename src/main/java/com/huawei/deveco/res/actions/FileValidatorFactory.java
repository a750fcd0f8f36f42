package com.huawei.deveco.res.actions;

import com.intellij.psi.PsiDirectory;

import org.jetbrains.annotations.NotNull;

/**
 * Makes the validator that creates a resource file in resourceDirectory/qualifier/type.
 */
@FunctionalInterface
public interface FileValidatorFactory {
    @NotNull
    ElementCreatingValidator create(@NotNull PsiDirectory resourceDirectory, @NotNull String qualifierDirName,
        @NotNull String typeDirName, @NotNull String rootElement);
}
