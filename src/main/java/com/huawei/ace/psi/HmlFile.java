package com.huawei.ace.psi;

import com.huawei.ace.language.HmlLanguage;
import com.intellij.extapi.psi.PsiFileBase;
import com.intellij.psi.FileViewProvider;

import org.jetbrains.annotations.NotNull;

/**
 * The PSI root of an ACE HML file; its file type is the one its view provider reads.
 */
public class HmlFile extends PsiFileBase {
    public HmlFile(@NotNull FileViewProvider viewProvider) {
        super(viewProvider, HmlLanguage.INSTANCE);
    }

    @Override
    public String toString() {
        return "Hml File";
    }
}
