package com.huawei.ace.language.psi.stub;

import com.huawei.ace.language.psi.JavaScriptAsyncFunctionDeclaration;
import com.intellij.psi.stubs.StubElement;

/**
 * Stub data kept for an async function declaration without parsing the file.
 */
public interface AsyncFunctionDeclarationStub extends StubElement<JavaScriptAsyncFunctionDeclaration> {
    /**
     * The name taken from the PSI by createStub; the index key.
     */
    String getName();
}
