/*
 * Serves as the root stub of a CSS file, carrying a language string that callers set when they
 * build the stub.
 */
package com.huawei.ace.language.psi.stub.impl;

import com.huawei.ace.language.CssParserDefinition;
import com.huawei.ace.language.psi.stub.CssFileStub;
import com.huawei.ace.psi.CssFile;
import com.intellij.psi.stubs.PsiFileStubImpl;
import com.intellij.psi.tree.IStubFileElementType;

import org.jetbrains.annotations.NotNull;

/**
 * Css sheet file stub Impl.
 */
public class CssFileStubImpl extends PsiFileStubImpl<CssFile> implements CssFileStub {

    private final String language;

    /**
     * constructor.
     * @param file css file.
     * @param language the language.
     */
    public CssFileStubImpl(CssFile file, String language) {
        super(file);
        this.language = language;
    }

    @Override
    public String getLanguage() {
        return language;
    }

    @Override
    @NotNull
    public IStubFileElementType getType() {
        // Ties this stub to the FILE element type from the parser definition, which the stub
        // machinery uses to serialize and rebuild the file stub.
        return CssParserDefinition.FILE;
    }
}
