package com.huawei.ace.language.psi.stub;

import com.huawei.ace.language.psi.JavaScriptClassExpression;
import com.intellij.psi.stubs.StubElement;

/**
 * Stub data kept for a class expression without parsing the file.
 */
public interface JavaScriptClassExpressionStub extends StubElement<JavaScriptClassExpression> {
    /**
     * The name taken from the PSI by createStub; the index key.
     */
    String getName();
}
