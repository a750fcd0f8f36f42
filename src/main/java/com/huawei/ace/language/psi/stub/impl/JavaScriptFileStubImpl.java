/*
 * Root of a JavaScript file's stub tree, holding a language string next to the PSI file it was
 * built from.
 */
package com.huawei.ace.language.psi.stub.impl;

import com.huawei.ace.language.JavaScriptParserDefinition;
import com.huawei.ace.language.psi.stub.JavaScriptFileStub;
import com.huawei.ace.psi.JavaScriptFile;
import com.intellij.psi.stubs.PsiFileStubImpl;
import com.intellij.psi.tree.IStubFileElementType;

import org.jetbrains.annotations.NotNull;

public class JavaScriptFileStubImpl extends PsiFileStubImpl<JavaScriptFile> implements JavaScriptFileStub {
    /**
     * Set once in the constructor and returned unchanged by getLanguage.
     */
    private final String language;
    public JavaScriptFileStubImpl(JavaScriptFile file, String language) {
        super(file);
        this.language = language;
    }

    @NotNull
    @Override
    public IStubFileElementType getType() {
        // Every instance reports the same file element type, whatever language string it holds.
        return JavaScriptParserDefinition.FILE;
    }

    @Override
    public String getLanguage() {
        return language;
    }
}
