package com.huawei.ace.language.psi.stub;

import com.huawei.ace.language.psi.JavaScriptAsyncGeneratorExpression;
import com.intellij.psi.stubs.StubElement;

/**
 * Stub data kept for an async generator expression without parsing the file.
 */
public interface AsyncGeneratorExpressionStub extends StubElement<JavaScriptAsyncGeneratorExpression> {
    /**
     * The name taken from the PSI by createStub; the index key.
     */
    String getName();
}
