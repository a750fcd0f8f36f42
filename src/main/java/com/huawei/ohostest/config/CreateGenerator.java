package com.huawei.ohostest.config;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

import java.util.Optional;

import org.jetbrains.annotations.NotNull;

/**
 * Writes the test that the create-test dialog describes.
 */
public interface CreateGenerator {
    /**
     * Returns the new test file, or empty when none was written.
     */
    Optional<PsiElement> generator(@NotNull Project project, @NotNull OhosCreateTestDialog dialog);
}
