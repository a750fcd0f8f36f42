package com.huawei.ace.language.psi.stub;

import com.huawei.ace.language.psi.JavaScriptAsyncMethod;
import com.intellij.psi.stubs.StubElement;

/**
 * Stub data kept for an async method without parsing the file.
 */
public interface JavaScriptAsyncMethodStub extends StubElement<JavaScriptAsyncMethod> {
    /**
     * The name taken from the PSI by createStub; the index key.
     */
    String getName();
}
