package com.huawei.ace.language.psi.stub;

import com.huawei.ace.language.psi.JavaScriptFunctionDeclaration;
import com.intellij.psi.stubs.StubElement;

/**
 * Stub data kept for a function declaration without parsing the file.
 */
public interface JavaScriptFunctionDeclarationStub extends StubElement<JavaScriptFunctionDeclaration> {
    /**
     * The name taken from the PSI by createStub; the index key.
     */
    String getName();
}
