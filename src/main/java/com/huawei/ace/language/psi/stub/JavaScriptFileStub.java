package com.huawei.ace.language.psi.stub;

import com.huawei.ace.psi.JavaScriptFile;
import com.intellij.psi.stubs.PsiFileStub;

/**
 * File-level stub holding the language of the JavaScript file.
 */
public interface JavaScriptFileStub extends PsiFileStub<JavaScriptFile> {
    /**
     * Language ID set at build time. It can be null after deserialization.
     */
    String getLanguage();
}
