package com.huawei.deveco.res.utils;

import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;

/**
 * Tells which changed files can change the resources.
 */
public final class RelevantFileUtil {
    private RelevantFileUtil() {
    }

    /**
     * A file on disk inside a resource type folder, such as base/element.
     */
    public static boolean isRelevantFile(@NotNull PsiFile file) {
        return file.getVirtualFile() != null && ResourceHelper.getFolderType(file) != null;
    }
}
