package com.huawei.ace.language.psi.stub;

import com.huawei.ace.language.psi.JavaScriptFunctionXExpression;
import com.intellij.psi.stubs.StubElement;

/**
 * Stub data kept for a function xexpression without parsing the file.
 */
public interface JavaScriptFunctionXExpressionStub extends StubElement<JavaScriptFunctionXExpression> {
    /**
     * The name taken from the PSI by createStub; the index key.
     */
    String getName();
}
