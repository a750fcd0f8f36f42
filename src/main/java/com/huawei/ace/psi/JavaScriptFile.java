/*
 * Binds a JavaScript file's view provider to JavaScriptLanguage so the platform builds its PSI
 * tree under this root, and reports JavaScriptFileType as the file's type.
 */
package com.huawei.ace.psi;

import com.huawei.ace.language.JavaScriptFileType;
import com.huawei.ace.language.JavaScriptLanguage;
import com.intellij.extapi.psi.PsiFileBase;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.psi.FileViewProvider;

import org.jetbrains.annotations.NotNull;

/**
 * The PSI root of an ACE JavaScript file.
 */
public class JavaScriptFile extends PsiFileBase {
    public JavaScriptFile(@NotNull FileViewProvider viewProvider) {
        super(viewProvider, JavaScriptLanguage.INSTANCE);
    }

    @NotNull
    @Override
    public FileType getFileType() {
        return JavaScriptFileType.INSTANCE;
    }

    @Override
    public String toString() {
        // Label of this root in PSI dumps and debug views.
        return "JavaScript File";
    }
}
