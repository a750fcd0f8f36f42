/*
 * PSI root of a data binding expression file, tied to DbLanguage and DbFileType; completion climbs
 * up to it to look up the layout's binding info.
 */
package com.huawei.deveco.res.databind.lang;

import com.intellij.extapi.psi.PsiFileBase;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.psi.FileViewProvider;

import org.jetbrains.annotations.NotNull;

public class DbFile extends PsiFileBase {
    public DbFile(@NotNull FileViewProvider viewProvider) {
        super(viewProvider, DbLanguage.INSTANCE);
    }

    @NotNull
    @Override
    public FileType getFileType() {
        return DbFileType.INSTANCE;
    }
}
