/*
 * Binds a Css file's view provider to CssLanguage so the platform builds its PSI tree under this
 * root, and reports CssFileType as the file's type.
 */
package com.huawei.ace.psi;

import com.huawei.ace.language.CssFileType;
import com.huawei.ace.language.CssLanguage;
import com.intellij.extapi.psi.PsiFileBase;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.psi.FileViewProvider;

import org.jetbrains.annotations.NotNull;

/**
 * The PSI root of an ACE Css file.
 */
public class CssFile extends PsiFileBase {
    public CssFile(@NotNull FileViewProvider viewProvider) {
        super(viewProvider, CssLanguage.INSTANCE);
    }

    @NotNull
    @Override
    public FileType getFileType() {
        return CssFileType.INSTANCE;
    }

    @Override
    public String toString() {
        // Label of this root in PSI dumps and debug views.
        return "Css File";
    }
}
