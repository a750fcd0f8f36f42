/*
 * Builds the root stub of a file: for this plugin's JavaScriptFile it records the file and its
 * language ID, and for any other file it uses the platform's default root stub.
 */
package com.huawei.ace.language.psi.stub;

import com.huawei.ace.language.psi.stub.impl.JavaScriptFileStubImpl;
import com.huawei.ace.psi.JavaScriptFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.stubs.DefaultStubBuilder;
import com.intellij.psi.stubs.StubElement;

import org.jetbrains.annotations.NotNull;

/**
 * Javascript文件的构建器
 */
public class JavaScriptFileStubBuilder extends DefaultStubBuilder {
    @Override
    @NotNull
    protected StubElement createStubForFile(@NotNull PsiFile file) {
        if (file instanceof JavaScriptFile) {
            JavaScriptFile javaScriptFile = (JavaScriptFile) file;
            return new JavaScriptFileStubImpl(javaScriptFile, javaScriptFile.getLanguage().getID());
        }
        return super.createStubForFile(file);
    }
}
