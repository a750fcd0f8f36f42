package com.huawei.ace.language.psi.stub;

import com.huawei.ace.language.psi.JavaScriptAsyncGeneratorDeclaration;
import com.intellij.psi.stubs.StubElement;

/**
 * Stub data kept for an async generator declaration without parsing the file.
 */
public interface AsyncGeneratorDeclarationStub extends StubElement<JavaScriptAsyncGeneratorDeclaration> {
    /**
     * The name taken from the PSI by createStub; the index key.
     */
    String getName();
}
