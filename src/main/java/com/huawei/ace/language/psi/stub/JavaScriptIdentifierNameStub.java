package com.huawei.ace.language.psi.stub;

import com.huawei.ace.language.psi.JavaScriptIdentifierName;
import com.intellij.psi.stubs.StubElement;

/**
 * Stub data kept for an identifier name without parsing the file.
 */
public interface JavaScriptIdentifierNameStub extends StubElement<JavaScriptIdentifierName> {
    /**
     * The name taken from the PSI by createStub; the index key.
     */
    String getName();
}
