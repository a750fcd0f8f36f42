/*
 * Root PSI element of an .idl file; the parser definition creates one for each file it parses,
 * built on the view provider with ZidlLanguage and reporting ZidlFileType as its type.
 */
package com.huawei.histudio.zidl.psi;

import com.huawei.histudio.zidl.ZidlFileType;
import com.huawei.histudio.zidl.ZidlLanguage;
import com.intellij.extapi.psi.PsiFileBase;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.psi.FileViewProvider;

import org.jetbrains.annotations.NotNull;

/**
 * A .idl file.
 */
public class ZidlFile extends PsiFileBase {
    public ZidlFile(@NotNull FileViewProvider viewProvider) {
        super(viewProvider, ZidlLanguage.INSTANCE);
    }

    @NotNull
    @Override
    public FileType getFileType() {
        return ZidlFileType.INSTANCE;
    }
}
