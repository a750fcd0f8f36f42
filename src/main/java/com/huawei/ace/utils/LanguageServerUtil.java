/*
 * Treats a language server as usable only if the wrapper is non-null, belongs to the given
 * project, and reports itself both running and active.
 */
package com.huawei.ace.utils;

import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;
import org.wso2.lsp4intellij.client.languageserver.wrapper.LanguageServerWrapper;

/**
 * LanguageServerUtil
 */
public class LanguageServerUtil {
    public static boolean isLanguageServerUsable(@NotNull LanguageServerWrapper languageServerWrapper, @NotNull Project project) {
        return languageServerWrapper != null && project.equals(languageServerWrapper.getProject())
                && languageServerWrapper.isRunning() && languageServerWrapper.isActive();
    }
}
