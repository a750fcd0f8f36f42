package com.huawei.ace.language.psi.stub;

import com.huawei.ace.language.psi.JavaScriptFunctionExpression;
import com.intellij.psi.stubs.StubElement;

/**
 * Stub data kept for a function expression without parsing the file.
 */
public interface JavaScriptFunctionExpressionStub extends StubElement<JavaScriptFunctionExpression> {
    /**
     * The name taken from the PSI by createStub; the index key.
     */
    String getName();
}
