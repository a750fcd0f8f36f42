package com.huawei.ace.language.psi.stub;

import com.huawei.ace.language.psi.JavaScriptAsyncFunctionExpression;
import com.intellij.psi.stubs.StubElement;

/**
 * Stub data kept for an async function expression without parsing the file.
 */
public interface AsyncFunctionExpressionStub extends StubElement<JavaScriptAsyncFunctionExpression> {
    /**
     * The name taken from the PSI by createStub; the index key.
     */
    String getName();
}
