package com.huawei.tools.idea.npw.validator;

import com.intellij.openapi.project.Project;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * Checks for a module name that is taken on disk.
 */
public final class ModuleValidator {
    private ModuleValidator() {
    }

    /**
     * True when the project folder already holds something of that name.
     */
    public static boolean moduleIsExist(@NotNull Project project, @NotNull String moduleName) {
        String basePath = project.getBasePath();
        return basePath != null && !moduleName.isEmpty() && new File(basePath, moduleName).exists();
    }
}
